// Stand-in for the Tesjor web service's auth and user account endpoints: app token, log in, social log in,
// register, log out, profile, email/phone/password/address updates, forgotten password, push token, uploads, user search.
package stubs.server;

import static stubs.server.Api.on;
import static stubs.server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import stubs.server.Api.Auth;
import stubs.server.Api.Fail;
import stubs.server.Api.Req;

/**
 * Registers the auth and account routes on Api through routes(), and each handler reads its Req
 * (the JSON body, path groups, query or the caller's user) and reads or changes user objects held
 * in the shared Store. Log in and social log in both end in session(), which maps a new access
 * token to the user id in Store.accessTokens and returns the user() view of the account. Password
 * reset takes three calls in order: RC stores a six-digit code on the user, CC trades that code
 * for a reset hash, and RP needs both values to set the new password. Every refusal is thrown as
 * Api.Fail with an HTTP status.
 */
final class Account {
    private static final Random RND = new Random();

    static void routes() {
        on("POST", "v1/auth/authorize", Auth.NONE, Account::authorize);
        on("POST", "v1/auth/access-token", Auth.TOKEN, Account::login);
        on("POST", "v1/users/(?i:cus)", Auth.TOKEN, r -> r.json().has("social") ? social(r) : register(r));
        on("POST", "v1/users/CUS/(\\d+)/logout", Auth.XAUTH, r -> {
            Store.get().accessTokens.values().removeIf(v -> v == r.uid());
            return o("message", "Logged out.");
        });
        on("GET", "v1/users/CUS/(\\d+)", Auth.XAUTH, r -> {
            JsonObject u = Store.get().need("users", r.pi(0));
            JsonObject j = user(u);
            j.addProperty("tesjor_point", d(u, "balance"));
            return j;
        });
        on("GET", "v1/users/CUS/(\\d+)/balances", Auth.XAUTH, r -> o("balance_amt", d(Store.get().need("users", r.pi(0)), "balance")));
        on("PUT", "v1/users/CUS/(\\d+)", Auth.XAUTH, Account::update);
        on("POST", "v1/users/CUS/(\\d+)/password_update", Auth.XAUTH, r -> {
            String pw = s(r.json(), "password");
            if (pw == null || pw.isEmpty()) throw new Fail(400, "Password is required.");
            self(r).addProperty("password_hash", pw);
            return o("message", "Successfully set password to your account!");
        });
        on("POST", "v1/users/CUS/forgot-password/(RC|CC|RP)", Auth.TOKEN, Account::forgot);
        on("POST", "v1/utils/device/push-token", Auth.TOKEN, r -> {
            JsonObject d = r.json();
            Store.get().list("devices").add(d);
            return o("push_token", s(d, "push_token"));
        });
        on("POST", "v4/uploads", Auth.EITHER, Account::upload);
        on("GET", "v1/users/CUS/uids/([^/]+)", Auth.TOKEN, r -> byUid(r.p[0]));
        on("GET", "v1/utils/scan-qr-code/([^/]+)/UQC", Auth.TOKEN, r -> byUid(r.p[0]));
        on("GET", "v1/users", Auth.EITHER, Account::search);
        on("GET", "v4/users/delivery-location", Auth.XAUTH, r -> o("delivery", ar(r.me(), "delivery_locations")));
    }

    private static Object authorize(Req r) {
        String auth = r.h.get("authorization");
        String id = s(r.json(), "client_id");
        for (JsonElement e : Store.get().list("clients")) {
            JsonObject c = e.getAsJsonObject();
            if ((id == null || id.equals(s(c, "client_id")))
                    && ("Bearer " + sha1(s(c, "client_id") + ":" + s(c, "client_secret"))).equals(auth)) {
                String t = token();
                Store.get().appTokens.add(t);
                return o("token", t, "refresh_token", token(), "token_type", "Bearer", "expires_in", 86400, "client_id", s(c, "client_id"));
            }
        }
        throw new Fail(400, "Unknown client.");
    }

    static JsonObject findLogin(String login) {
        if (login == null) return null;
        String l = login.trim();
        return Store.get().find("users", u -> l.equalsIgnoreCase(s(u, "email")) || l.equals(s(u, "phone_number"))
                || l.equals(s(u, "phone_code", "") + s(u, "phone_number", "").replaceFirst("^0", "")));
    }

    private static Object login(Req r) {
        JsonObject b = r.json(), u = findLogin(s(b, "email_or_phone"));
        if (u == null) throw new Fail(404, "The account does not exist.");
        if (s(b, "target_role_cd") != null && !s(b, "target_role_cd").equals(s(u, "role_cd", "CUS"))) throw new Fail(403, "Not allowed.");
        if (s(u, "password_hash") == null || !s(u, "password_hash").equals(s(b, "password", "").trim())) {
            throw new Fail(400, "The password entered is incorrect.");
        }
        return session(u, r);
    }

    /** Issues an access token and socket hash and returns the user as log in answers it. */
    static JsonObject session(JsonObject u, Req r) {
        Store st = Store.get();
        String t = token();
        st.accessTokens.put(t, i(u, "id"));
        if (s(u, "hash") == null) u.addProperty("hash", token());
        u.addProperty("last_login_date", now());
        JsonObject log = st.add("login_logs", o("user_id", i(u, "id"), "login_date", now(), "device_id", r.h.get("ud-id"),
                "platform", r.h.get("platform"), "ip_address", "127.0.0.1"));
        JsonObject j = user(u);
        j.addProperty("access_token", t);
        j.addProperty("hash", s(u, "hash"));
        j.add("login_log", log);
        return j;
    }

    /** LoginModel as the app reads it. */
    static JsonObject user(JsonObject u) {
        Store st = Store.get();
        JsonObject city = Browse.city(i(u, "city_id"));
        JsonArray photos = new JsonArray();
        for (JsonElement e : ar(u, "photos")) {
            JsonObject p = e.getAsJsonObject();
            boolean abs = s(p, "file_name", "").startsWith("http");
            photos.add(o("id", i(p, "id"), "photo_id", i(p, "id"), "url", abs ? "" : BASE + "files/", "file_name", s(p, "file_name"),
                    "photo_type_cd", s(p, "photo_type_cd"), "description", abs ? "social-login" : s(p, "description", "")));
        }
        // the user's own QR code (PQR): its text is the user's uid, as scan-qr-code reads it
        photos.add(o("id", 0, "photo_id", 0, "url", BASE + "files/", "file_name", "qr/" + s(u, "uid") + ".png", "photo_type_cd", "PQR", "description", ""));
        int id = i(u, "id");
        JsonObject profile = o("id", id, "user_id", id, "first_name", s(u, "first_name"), "last_name", s(u, "last_name"),
                "title", s(u, "title", ""), "sex_cd", s(u, "sex_cd", ""), "date_of_birth", s(u, "date_of_birth", ""),
                "current_job", s(u, "current_job", ""), "street_address", s(u, "street_address", ""),
                "country_code", s(u, "country_code", ""), "country_name", s(city, "country_name", ""),
                "state_code", s(u, "state_code", ""), "state_name", s(city, "state_name", ""), "city_id", i(u, "city_id"),
                "city_name", s(city, "city_name", ""), "id_card_number", "", "passport_number", "",
                "total_balance", (int) d(u, "balance"),
                "total_coupon", st.filter("coupons", c -> i(c, "user_id") == id && d(c, "coupon_remaining_amt") > 0).size(),
                "total_ticket", 0, "total_review_count", st.filter("reviews", x -> i(x, "user_id") == id).size(),
                "total_favorite_count", st.filter("favorites", x -> i(x, "user_id") == id).size(),
                "total_booking_count", st.filter("orders", x -> i(x, "created_by") == id && !"SAV".equals(s(x, "status"))).size(),
                "total_booking_amt", 0, "last_latitude", "", "last_longitude", "", "created_date", s(u, "created_date", now()),
                "updated_date", now());
        return o("id", id, "uid", s(u, "uid"), "username", s(u, "username", s(u, "email")), "email", s(u, "email"),
                // the app reads the number as "<calling code>-<number>" (ProfileActivity, UpdatePhoneNumberActivity)
                "phone_number", s(u, "phone_number", "").isEmpty() ? s(u, "phone_number")
                        : s(u, "phone_code", "") + "-" + s(u, "phone_number").replaceFirst("^0", ""), "role_id", 3, "role_cd", s(u, "role_cd", "CUS"), "sector_cd", "TSJ",
                "status_cd", "ACT", "email_status_cd", "ACT", "phone_status_cd", "ACT", "created_by", "", "updated_by", "",
                "is_password", s(u, "password_hash") != null, "last_login_date", s(u, "last_login_date", ""),
                "last_password_change_date", s(u, "last_password_change_date", ""), "created_date", iso(parse(s(u, "created_date", now()))),
                "updated_date", now(), "photos", photos, "profile", profile, "device", o("device_id", "", "platform", "Android"));
    }

    private static String newUid() {
        while (true) {
            String uid = String.valueOf(100000 + RND.nextInt(900000));
            if (Store.get().find("users", x -> uid.equals(s(x, "uid"))) == null) return uid;
        }
    }

    private static Object register(Req r) {
        JsonObject b = r.json();
        String email = s(b, "email"), pw = s(b, "password");
        if (email == null || email.isEmpty() || pw == null || pw.isEmpty()) throw new Fail(400, "Email and password are required.");
        if (s(b, "first_name", "").isEmpty() || s(b, "last_name", "").isEmpty()) throw new Fail(400, "First name and last name are required.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Email is invalid.");
        Store st = Store.get();
        if (st.find("users", u -> email.equalsIgnoreCase(s(u, "email"))) != null) throw new Fail(409, "This email is already registered.");
        String phone = s(b, "phone_number", "");
        if (!phone.isEmpty() && st.find("users", u -> phone.equals(s(u, "phone_number"))) != null) {
            throw new Fail(409, "This phone number is already registered.");
        }
        st.add("users", o("uid", newUid(), "username", email, "email", email, "password_hash", pw, "first_name", s(b, "first_name"),
                "last_name", s(b, "last_name"), "phone_code", s(b, "telephone_code", s(b, "phone_code", "")).replace("+", ""),
                "phone_number", phone, "role_cd", "CUS", "balance", 0, "created_date", now()));
        return o("message", "Your account has been created. Please check your email or phone to verify it.");
    }

    private static Object social(Req r) {
        JsonObject b = r.json(), soc = obj(b, "social");
        String cd = s(soc, "social_page_cd"), tok = s(soc, "token");
        if (cd == null || tok == null || tok.isEmpty()) throw new Fail(400, "Social account token is required.");
        Store st = Store.get();
        String email = s(b, "email");
        JsonObject u = st.find("users", x -> tok.equals(s(obj(x, "social"), cd)) || email != null && email.equalsIgnoreCase(s(x, "email")));
        if (u == null) {
            u = st.add("users", o("uid", newUid(), "username", email != null ? email : cd.toLowerCase() + "-" + tok,
                    "email", email, "first_name", s(b, "first_name"), "last_name", s(b, "last_name"), "role_cd", "CUS",
                    "balance", 0, "created_date", now()));
            for (JsonElement e : ar(b, "user_photo")) {
                ar(u, "photos").add(o("id", st.nextId("photos"), "file_name", s(e.getAsJsonObject(), "url"), "photo_type_cd", "PPF"));
            }
        }
        JsonObject social = obj(u, "social");
        social.addProperty(cd, tok);
        u.add("social", social);
        return session(u, r);
    }

    private static JsonObject self(Req r) {
        if (r.pi(0) != r.uid()) throw new Fail(403, "You can only change your own account.");
        return r.me();
    }

    private static void checkPassword(JsonObject u, String pw) {
        if (pw == null || !pw.trim().equals(s(u, "password_hash"))) throw new Fail(400, "The password entered is incorrect.");
    }

    private static Object update(Req r) {
        JsonObject u = self(r), b = r.json();
        Store st = Store.get();
        if (b.has("email") && b.get("email").isJsonObject()) {
            JsonObject e = obj(b, "email");
            checkPassword(u, s(e, "password"));
            String ne = s(e, "new_email", "");
            if (!ne.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Email is invalid.");
            if (st.find("users", x -> x != u && ne.equalsIgnoreCase(s(x, "email"))) != null) throw new Fail(409, "This email is already used.");
            u.addProperty("email", ne);
        } else if (b.has("password") && b.get("password").isJsonObject()) {
            JsonObject p = obj(b, "password");
            checkPassword(u, s(p, "old_password"));
            u.addProperty("password_hash", s(p, "new_password"));
            u.addProperty("last_password_change_date", now());
        } else if (b.has("phone_number") && b.get("phone_number").isJsonObject()) {
            JsonObject p = obj(b, "phone_number");
            checkPassword(u, s(p, "password"));
            String n = s(p, "new_phone_number", "");
            if (!n.matches("\\+?\\d{6,15}")) throw new Fail(400, "Phone number is invalid.");
            if (st.find("users", x -> x != u && n.equals(s(x, "phone_number"))) != null) throw new Fail(409, "This phone number is already used.");
            u.addProperty("phone_number", n);
            u.addProperty("phone_code", s(p, "telephone_code", "").replace("+", ""));
        } else {
            for (String k : new String[]{"first_name", "last_name", "date_of_birth", "current_job", "sex_cd", "street_address",
                    "city_id", "state_code", "country_code"}) {
                if (b.has(k)) u.add(k, b.get(k));
            }
            if (b.has("address")) u.add("street_address", b.get("address"));
            for (JsonElement e : ar(b, "user_photo")) {
                JsonObject p = e.getAsJsonObject();
                if (s(p, "file_name", "").isEmpty()) continue;
                JsonArray photos = ar(u, "photos");
                for (int k = photos.size() - 1; k >= 0; k--) {
                    if (s(p, "photo_type_cd", "").equals(s(photos.get(k).getAsJsonObject(), "photo_type_cd"))) photos.remove(k);
                }
                photos.add(o("id", i(p, "photo_id") > 0 ? i(p, "photo_id") : st.nextId("photos"), "file_name", s(p, "file_name"),
                        "photo_type_cd", s(p, "photo_type_cd")));
            }
        }
        return user(u);
    }

    private static Object forgot(Req r) {
        JsonObject b = r.json();
        Store st = Store.get();
        switch (r.p[0]) {
            case "RC": {
                JsonObject u = findLogin(s(b, "email"));
                if (u == null) throw new Fail(404, "The account does not exist.");
                String code = String.valueOf(100000 + RND.nextInt(900000));
                u.addProperty("reset_code", code);
                st.list("outbox").add(o("to", s(u, "email"), "code", code, "date", now()));
                return o("message", "A confirmation code was sent to " + s(u, "email") + ".");
            }
            case "CC": {
                String code = s(b, "confirm_code", "");
                JsonObject u = st.find("users", x -> code.equals(s(x, "reset_code")));
                if (u == null) throw new Fail(400, "The confirmation code is incorrect.");
                u.addProperty("reset_hash", token());
                return o("hash", s(u, "reset_hash"));
            }
            default: {
                String h = s(b, "hash", ""), code = s(b, "confirm_code", "");
                JsonObject u = st.find("users", x -> h.equals(s(x, "reset_hash")) && code.equals(s(x, "reset_code")));
                if (u == null) throw new Fail(400, "The confirmation code is incorrect.");
                String np = s(b, "new_password");
                if (np == null || !np.equals(s(b, "confirm_new_password"))) throw new Fail(400, "Password does not match.");
                u.addProperty("password_hash", np);
                u.remove("reset_code");
                u.remove("reset_hash");
                return o("message", "Your password has been reset.");
            }
        }
    }

    private static Object upload(Req r) {
        String ct = r.h.getOrDefault("content-type", "");
        int bi = ct.indexOf("boundary=");
        if (bi < 0) throw new Fail(400, "Multipart body expected.");
        byte[] data = null;
        String type = r.q("photo_type_cd");
        String body = new String(r.body, StandardCharsets.ISO_8859_1), sep = "--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String head = part.substring(0, he), content = part.substring(he + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            if (head.contains("name=\"file\"")) data = content.getBytes(StandardCharsets.ISO_8859_1);
            else if (head.contains("name=\"photo_type_cd\"")) type = content.trim();
        }
        if (data == null) throw new Fail(400, "No file uploaded.");
        Store st = Store.get();
        int id = st.nextId("uploads");
        String name = "uploads/" + id + ".jpg";
        st.files.put(name, data);
        return st.add("uploads", o("id", id, "file_name", name, "photo_type_cd", type, "url", BASE + "files/", "user_id", r.uid()));
    }

    /** The public record of a user (RequestUser, QR scan). */
    static JsonObject pub(JsonObject u) {
        JsonObject ph = null;
        for (JsonElement e : ar(u, "photos")) {
            if ("PPF".equals(s(e.getAsJsonObject(), "photo_type_cd"))) ph = e.getAsJsonObject();
        }
        String fn = ph == null ? "" : s(ph, "file_name");
        boolean abs = fn.startsWith("http");
        return o("id", i(u, "id"), "uid", s(u, "uid"), "email", s(u, "email"), "first_name", s(u, "first_name"),
                "last_name", s(u, "last_name"), "full_name", fullName(u), "sex_cd", s(u, "sex_cd", ""), "role_cd", "CUS",
                "phone_number", s(u, "phone_number"), "file_name", url(fn),
                "photo", o("description", abs ? "social-login" : "", "file_name", fn, "url", abs ? "" : BASE + "files/"),
                "profile_photo", o("file_name", fn, "url", abs ? "" : BASE + "files/"));
    }

    private static Object byUid(String uid) {
        JsonObject u = Store.get().find("users", x -> uid.equals(s(x, "uid")));
        if (u == null) throw new Fail(404, "No user with this ID.");
        return pub(u);
    }

    private static Object search(Req r) {
        String name = r.q("username") != null ? r.q("username").toLowerCase() : "";
        JsonArray a = new JsonArray();
        for (JsonElement e : Store.get().list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (i(u, "id") == r.uid() || !s(u, "role_cd", "CUS").equals(r.q.getOrDefault("role_cd", "CUS"))) continue;
            String hay = (fullName(u) + " " + s(u, "username", "") + " " + s(u, "uid") + " " + s(u, "email", "")).toLowerCase();
            if (hay.contains(name)) a.add(pub(u));
        }
        return page(a, r, 10);
    }
}
