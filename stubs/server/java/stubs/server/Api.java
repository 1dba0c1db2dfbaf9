// Stand-in for the Tesjor web service's request handling: routing, app token / access token checks,
// the error format ({message, reason} + X-MESSAGE), stored files, and the payment gateways' pages (answer unpaid).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the route table and dispatch. init() fills ROUTES once, from each area's routes() and from
 * its own file, admin, terms and payment routes. handle() picks the first route whose pattern
 * matches the whole path and whose method matches, copies the groups into Req.p, then checks auth
 * and runs the handler while holding the Store's lock. A returned Res is sent as it is and any
 * other result as its toString() JSON. Fail and other exceptions become error() bodies with an
 * X-MESSAGE header, and a path that matches only under other methods gives 405 rather than 404.
 */
final class Api {
    enum Auth { NONE, TOKEN, XAUTH, EITHER }

    interface Handler {
        Object run(Req r) throws Exception;
    }

    static final class Req {
        String method, path;
        final Map<String, String> q = new HashMap<>(), h = new HashMap<>();
        byte[] body = new byte[0];
        String[] p;
        JsonObject user;
        private JsonObject json;

        JsonObject json() {
            if (json == null) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                JsonElement e = s.isEmpty() ? null : JsonParser.parseString(s);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        int pi(int n) {
            try {
                return Integer.parseInt(p[n]);
            } catch (NumberFormatException e) {
                throw new Fail(404, "Not found.");
            }
        }

        String q(String k) {
            return q.get(k);
        }

        int qi(String k, int def) {
            try {
                return q.containsKey(k) ? (int) Double.parseDouble(q.get(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean qb(String k) {
            String v = q.get(k);
            return "true".equals(v) || "1".equals(v);
        }

        int uid() {
            return user == null ? 0 : Store.i(user, "id");
        }

        JsonObject me() {
            if (user == null) throw new Fail(401, "Unauthorized.");
            return user;
        }
    }

    static final class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        String method;
        Pattern pattern;
        Auth auth;
        Handler handler;
    }

    private static final List<Route> ROUTES = new ArrayList<>();

    static void on(String method, String path, Auth auth, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(path);
        r.auth = auth;
        r.handler = handler;
        ROUTES.add(r);
    }

    static synchronized void init() {
        if (!ROUTES.isEmpty()) return;
        Account.routes();
        Browse.routes();
        Orders.routes();
        Money.routes();
        Social.routes();
        on("GET", "files/(.+)", Auth.NONE, r -> Store.get().file(r.p[0]));
        on("GET", "admin/(.*)", Auth.NONE, r -> html("Tesjor", "Admin page " + r.p[0]));
        on("GET", "terms", Auth.NONE, r -> html("Terms of Service", "Terms of Service and Privacy Policy."));
        // payment gateways: billing hosts, always unpaid
        for (String m : new String[]{"GET", "POST"}) {
            on(m, "payment/(.*)", Auth.NONE, Api::gateway);
        }
    }

    private static Object gateway(Req r) {
        String gw = r.p[0].replaceAll("/.*", "");
        if (r.q.containsKey("status") || r.path.endsWith("fail")) {
            throw new Fail(402, "Payment was not completed (" + gw + " stand-in answers unpaid).");
        }
        return html("Payment " + gw.toUpperCase(), "This payment page is a stand-in: the payment was not made."
                + " <a href=\"/payment/" + gw + "/fail?status=fail&vpc_TxnResponseCode=1&vpc_Message=Unpaid\">Back</a>");
    }

    static Res html(String title, String text) {
        Res res = new Res();
        res.type = "text/html; charset=utf-8";
        res.body = StubServer.utf8("<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text
                + "</p></body></html>");
        return res;
    }

    static Res error(int status, String message) {
        Res res = new Res();
        res.status = status;
        JsonObject o = Store.o("message", message, "reason", message);
        res.body = StubServer.utf8(o.toString());
        res.headers.put("X-MESSAGE", message.replaceAll("[\\r\\n]", " "));
        return res;
    }

    static Res handle(Req req) {
        boolean pathFound = false;
        for (Route rt : ROUTES) {
            Matcher m = rt.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathFound = true;
            if (!rt.method.equals(req.method)) continue;
            req.p = new String[m.groupCount()];
            for (int i = 0; i < req.p.length; i++) req.p[i] = m.group(i + 1);
            Store st = Store.get();
            try {
                synchronized (st) {
                    authorize(st, req, rt.auth);
                    Object out = rt.handler.run(req);
                    if (out instanceof Res) return (Res) out;
                    Res res = new Res();
                    res.body = StubServer.utf8(out == null ? "{}" : out.toString());
                    return res;
                }
            } catch (Fail f) {
                return error(f.status, f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return error(500, "Server error: " + e);
            }
        }
        return error(pathFound ? 405 : 404, "No such function: " + req.method + " " + req.path);
    }

    private static String bearer(Req r, String header) {
        String v = r.h.get(header);
        if (v == null) return null;
        v = v.trim();
        if (v.startsWith("Bearer")) v = v.substring(6).trim();
        return v.isEmpty() ? null : v;
    }

    private static void authorize(Store st, Req r, Auth a) {
        String x = bearer(r, "x-auth");
        if (x != null) {
            r.user = st.userByAccessToken(x);
            if (r.user == null && a != Auth.NONE) throw new Fail(401, "Session expired!");
        }
        if (a == Auth.NONE) return;
        if (a == Auth.XAUTH) {
            if (r.user == null) throw new Fail(401, "Unauthorized.");
            return;
        }
        if (a == Auth.EITHER && r.user != null) return;
        String t = bearer(r, "token");
        if (t == null || !st.appTokens.contains(t)) throw new Fail(401, "Invalid or missing app token.");
    }
}
