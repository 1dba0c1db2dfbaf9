// Stand-in for the Tesjor web service's database: the in-memory state, loaded from stubs/server/data/seed.json,
// plus the small JSON helpers, tokens and stored files (uploads; image names get a plain one-colour PNG).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Parses the seed JSON into one object whose named arrays act as tables, and replaces each seeded
 * user's plain password with a Base64 SHA-256 password_hash. Rows are found by a linear scan over
 * these arrays. New ids come from nextId, which remembers the highest id it has handed out per
 * collection, so an id freed by a removed row is not reused. The numeric and boolean readers give
 * 0 or false for missing or unparsable values. get() throws until StubServer has created the
 * store.
 */
public final class Store {
    static final String BASE = "http://127.0.0.1:" + StubServer.PORT + "/";
    final JsonObject db;
    final Set<String> appTokens = new HashSet<>();
    final Map<String, Integer> accessTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    Store() {
        db = JsonParser.parseString(readSeed()).getAsJsonObject();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("password")) u.addProperty("password_hash", encode(s(u, "password")));
            u.remove("password");
        }
    }

    static Store get() {
        Store s = StubServer.store();
        if (s == null) throw new IllegalStateException("StubServer not started");
        return s;
    }

    private static String readSeed() {
        try {
            String p = System.getProperty("stub.seed");
            File f = p != null ? new File(p) : null;
            for (File d = new File("").getAbsoluteFile(); (f == null || !f.exists()) && d != null; d = d.getParentFile()) {
                f = new File(d, "stubs/server/data/seed.json");
            }
            if (f != null && f.exists()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                return b.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    // ---- JSON helpers ----

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object v : items) a.add(el(v));
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String s(JsonObject o, String k, String def) {
        String v = s(o, k);
        return v == null ? def : v;
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equals(v) || "1".equals(v);
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray ar(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (o != null) o.add(k, a);
        return a;
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    /** The collection named k of the state (created empty when missing). */
    public JsonArray list(String k) {
        return ar(db, k);
    }

    JsonObject find(String coll, Predicate<JsonObject> p) {
        for (JsonElement e : list(coll)) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    JsonArray filter(String coll, Predicate<JsonObject> p) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list(coll)) if (p.test(e.getAsJsonObject())) a.add(e);
        return a;
    }

    public JsonObject byId(String coll, int id) {
        return find(coll, x -> i(x, "id") == id);
    }

    JsonObject need(String coll, int id) {
        JsonObject x = byId(coll, id);
        if (x == null) throw new Api.Fail(404, "No such " + coll.replaceAll("s$", "") + " " + id + ".");
        return x;
    }

    /** Next id of a collection: one more than the highest there. */
    int nextId(String coll) {
        int max = seq.containsKey(coll) ? seq.get(coll) : 0;
        for (JsonElement e : list(coll)) max = Math.max(max, i(e.getAsJsonObject(), "id"));
        seq.put(coll, max + 1);
        return max + 1;
    }

    JsonObject add(String coll, JsonObject x) {
        if (!x.has("id")) x.addProperty("id", nextId(coll));
        list(coll).add(x);
        return x;
    }

    /** {data, metadata} page of items by offset/limit of the request. */
    static JsonObject page(JsonArray items, Api.Req r, int defLimit) {
        int off = Math.max(0, r.qi("offset", 0)), lim = r.qi("limit", defLimit);
        if (lim <= 0) lim = defLimit;
        JsonArray out = new JsonArray();
        for (int k = off; k < items.size() && k < off + lim; k++) out.add(items.get(k));
        return o("data", out, "metadata", o("total", items.size(), "limit", lim, "offset", off));
    }

    // ---- time, images, hashes ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static long parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (Exception e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    static String url(String fileName) {
        if (fileName == null || fileName.isEmpty()) return "";
        return fileName.startsWith("http") ? fileName : BASE + "files/" + fileName;
    }

    static JsonObject img(String fileName) {
        String u = url(fileName);
        return o("thumbnail", u, "small", u, "medium", u, "large", u, "url", BASE + "files/", "file_name", fileName);
    }

    static String encode(String pw) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(pw.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    Api.Res file(String name) throws Exception {
        byte[] data = files.get(name);
        Api.Res res = new Api.Res();
        res.type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "image/png";
        if (data == null) {
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            data = out.toByteArray();
            res.type = "image/png";
        }
        res.body = data;
        return res;
    }

    // ---- users and tokens ----

    JsonObject userByAccessToken(String t) {
        Integer id = accessTokens.get(t);
        return id == null ? null : byId("users", id);
    }

    JsonObject userByHash(String hash) {
        return find("users", u -> hash.equals(s(u, "hash")));
    }

    /** The user who logged in last on a device (0 if none). */
    int deviceUser(String device) {
        int u = 0;
        for (JsonElement e : list("login_logs")) if (String.valueOf(device).equals(s(e.getAsJsonObject(), "device_id"))) u = i(e.getAsJsonObject(), "user_id");
        return u;
    }

    static String fullName(JsonObject u) {
        return u == null ? "Tesjor" : (s(u, "first_name", "") + " " + s(u, "last_name", "")).trim();
    }

    static String photo(JsonObject u) {
        if (u == null) return "";
        String fn = "";
        for (JsonElement e : ar(u, "photos")) if ("PPF".equals(s(e.getAsJsonObject(), "photo_type_cd"))) fn = s(e.getAsJsonObject(), "file_name");
        return url(fn);
    }
}
