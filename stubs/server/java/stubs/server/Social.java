// Stand-in for the Tesjor web service's favourites, reviews, chats (with the CHAT socket events) and notifications.
package stubs.server;

import static stubs.server.Api.on;
import static stubs.server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.server.Api.Auth;
import stubs.server.Api.Fail;
import stubs.server.Api.Req;

/**
 * Registers HTTP route handlers that read and change the shared Store collections for favourites,
 * reviews, chats and notifications, acting for the user taken from the request. Posting a
 * favourite toggles it: a matching record is removed or a new one added, and the reply says
 * whether it is now set. A first review needs a purchase, and later posts by the same user for the
 * same reference overwrite that record; the merchant review list clamps each rate to 1..10 to fill
 * ten counts and a rounded average. Each chat member holds a "read" index into the chat's messages
 * array, so unseen counts later messages from other users, and post() moves the sender's index to
 * the end before emitting a CHAT socket event to every other member. Chat, review and notification
 * lists are built newest first, and each notification carries its announcement fields as a nested
 * object.
 */
final class Social {
    static void routes() {
        on("GET", "v4/favorites", Auth.XAUTH, Social::favorites);
        on("POST", "v4/favorites", Auth.XAUTH, r -> {
            JsonObject b = r.json();
            String type = s(b, "reference_type", "");
            int id = i(b, "reference_id");
            if (Store.get().byId("menu".equals(type) ? "menus" : "merchant".equals(type) ? "merchants" : "none", id) == null) {
                throw new Fail(404, "Nothing to favourite.");
            }
            JsonObject f = fav(r.uid(), type, id);
            if (f != null) Store.get().list("favorites").remove(f);
            else Store.get().add("favorites", o("user_id", r.uid(), "reference_type", type, "reference_id", id, "created_date", now()));
            return o("is_favorite", f == null);
        });
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)/reviews", Auth.EITHER, Social::merchantReviews);
        on("GET", "v4/reviews", Auth.XAUTH, r -> {
            String type = r.q.getOrDefault("reference_type", "merchant").toLowerCase();
            JsonArray a = new JsonArray(), all = Store.get().list("reviews");
            for (int k = all.size() - 1; k >= 0; k--) {
                JsonObject v = all.get(k).getAsJsonObject();
                if (i(v, "user_id") != r.uid() || !type.equals(s(v, "reference_type"))) continue;
                JsonObject m = merchantOfReview(v), ref = "menu".equals(type) ? Store.get().byId("menus", i(v, "reference_id")) : m;
                a.add(o("id", i(v, "id"), "title", s(v, "title"), "description", s(v, "description"), "merchant_name", s(m, "name"),
                        "rate_number", i(v, "rate_number"), "created_date", s(v, "created_date"), "reference_name", s(ref, "name"),
                        "logo", img(s(ref, "menu".equals(type) ? "banner" : "logo"))));
            }
            return page(a, r, 10);
        });
        on("POST", "v4/reviews", Auth.XAUTH, Social::review);
        on("GET", "v4/chats", Auth.XAUTH, Social::chats);
        on("POST", "v4/chats/merchant", Auth.XAUTH, r -> {
            JsonObject o = Orders.order(i(r.json(), "transaction_id"));
            if (!Orders.isMember(o, r.uid())) throw new Fail(403, "You are not a member of this order.");
            JsonObject c = Store.get().find("chats", x -> "MCC".equals(s(x, "chat_type_cd")) && i(x, "order_id") == i(o, "id"));
            if (c == null) {
                c = newChat("MCC", s(Store.get().byId("merchants", i(o, "merchant_id")), "name"), i(o, "id"), r.uid());
                for (int u : Orders.members(o)) joinChat(i(c, "id"), u);
            }
            return o("chat_id", i(c, "id"));
        });
        on("GET", "v4/chats/(\\d+)", Auth.XAUTH, r -> {
            JsonObject c = chat(r), o = Store.get().byId("orders", i(c, "order_id"));
            return o("id", i(c, "id"), "chat_name", s(c, "chat_name"), "uid", s(o, "uid"), "chat_type_cd", s(c, "chat_type_cd"),
                    "transaction_status_cd", s(o, "status"), "transaction_type_cd", s(o, "transaction_type_cd"), "order_id", i(o, "id"));
        });
        on("PUT", "v4/chats/(\\d+)", Auth.XAUTH, r -> {
            JsonObject c = chat(r);
            String name = s(r.json(), "chat_name", "").trim();
            if (name.isEmpty()) throw new Fail(400, "Please enter a chat name.");
            c.addProperty("chat_name", name);
            for (JsonElement e : ar(c, "members")) {
                int u = i(e.getAsJsonObject(), "user_id");
                if (u != r.uid()) StubServer.emit("chat", u, "CHAT_NAME_UPDATE", o("chat_id", i(c, "id"), "message", name));
            }
            return o("chat_name", name);
        });
        on("GET", "v4/chats/(\\d+)/users", Auth.XAUTH, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : ar(chat(r), "members")) {
                JsonObject u = Store.get().byId("users", i(e.getAsJsonObject(), "user_id"));
                a.add(o("user_id", i(u, "id"), "full_name", fullName(u), "file_name", photo(u)));
            }
            return a;
        });
        on("GET", "v4/chats/(\\d+)/messages", Auth.XAUTH, r -> {
            JsonArray msgs = ar(chat(r), "messages"), a = new JsonArray();
            int off = Math.max(0, r.qi("offset", 0)), lim = r.qi("limit", 20);
            int end = msgs.size() - off, start = Math.max(0, end - lim);
            for (int k = start; k < end; k++) {
                JsonObject m = msgs.get(k).getAsJsonObject();
                a.add(o("id", i(m, "id"), "user_id", i(m, "user_id"), "message", s(m, "message"), "created_date", iso((long) d(m, "time"))));
            }
            return o("data", a, "metadata", o("total", msgs.size(), "limit", lim, "offset", off));
        });
        on("POST", "v4/chats/(\\d+)/messages", Auth.XAUTH, r -> {
            String msg = s(r.json(), "message", "").trim();
            if (msg.isEmpty()) throw new Fail(400, "Please enter a message.");
            return post(i(chat(r), "id"), r.uid(), msg);
        });
        on("POST", "v4/chats/(\\d+)/read", Auth.XAUTH, r -> {
            JsonObject c = chat(r);
            member(c, r.uid()).addProperty("read", ar(c, "messages").size());
            return o("total_unseen_message", 0);
        });
        on("GET", "v2/dataservice/notifications", Auth.XAUTH, r -> {
            JsonArray a = new JsonArray(), all = Store.get().list("notifications");
            for (int k = all.size() - 1; k >= 0; k--) {
                JsonObject n = all.get(k).getAsJsonObject();
                if (i(n, "user_id") != r.uid()) continue;
                JsonObject v = n.deepCopy();
                v.addProperty("notification_photo", s(n, "file_name", ""));
                v.addProperty("time_ago", s(n, "created_date"));
                // NAF/NAR/NAG: the app reads the announcement as a nested object
                v.add("announcement", o("title", s(n, "title", ""), "description", s(n, "description", ""), "link_text", s(n, "link_text", ""),
                        "link_url", s(n, "link_url", ""), "file_name", s(n, "file_name", ""), "merchant_id", i(n, "merchant_id"),
                        "brand_id", i(n, "brand_id"), "transaction_type_cd", s(n, "transaction_type_cd", "")));
                a.add(v);
            }
            return page(a, r, 10);
        });
        on("PUT", "v2/dataservice/notifications/(\\d+)", Auth.XAUTH, r -> {
            JsonObject n = Store.get().need("notifications", r.pi(0));
            if (i(n, "user_id") != r.uid()) throw new Fail(403, "Not your notification.");
            n.addProperty("is_read", true);
            return n;
        });
    }

    // ---- favourites ----

    static JsonObject fav(int u, String type, int id) {
        return u == 0 ? null : Store.get().find("favorites", f -> i(f, "user_id") == u && type.equals(s(f, "reference_type")) && i(f, "reference_id") == id);
    }

    static boolean isFavorite(int u, String type, int id) {
        return fav(u, type, id) != null;
    }

    private static Object favorites(Req r) {
        Store st = Store.get();
        String type = r.q.getOrDefault("reference_type", "merchant");
        JsonArray a = new JsonArray();
        for (JsonElement e : st.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (i(f, "user_id") != r.uid() || !type.equals(s(f, "reference_type"))) continue;
            boolean menu = "menu".equals(type);
            JsonObject ref = st.byId(menu ? "menus" : "merchants", i(f, "reference_id"));
            JsonObject m = menu ? st.find("merchants", x -> i(x, "brand_id") == i(ref, "brand_id")) : ref;
            JsonObject b = st.byId("brands", i(m, "brand_id")), c = Browse.city(i(m, "city_id"));
            a.add(o("id", i(f, "id"), "reference_id", i(f, "reference_id"), "reference_name", s(ref, "name"), "reference_type", type,
                    "brand_id", i(b, "id"), "merchant_id", i(m, "id"), "discount", menu ? d(ref, "discount") : d(b, "discount"),
                    "logo", img(s(menu ? ref : m, menu ? "banner" : "logo")), "banner", img(s(ref, "banner")), "city_name", s(c, "city_name"),
                    "state_name", s(c, "state_name"), "transaction_type_cd", s(b, "transaction_type_cd"), "sector_cd", "RTR",
                    "latitude", d(m, "latitude"), "longitude", d(m, "longitude"), "video360", s(m, "video360", ""),
                    "menu_cuisine_names", menu ? s(ref, "cuisine", "") : Browse.catNames(b)));
        }
        return page(a, r, 10);
    }

    // ---- reviews ----

    static JsonObject merchantOfReview(JsonObject v) {
        return Store.get().byId("merchants", i(v, "merchant_id"));
    }

    static JsonObject reviewView(JsonObject v) {
        JsonObject u = Store.get().byId("users", i(v, "user_id"));
        return o("id", i(v, "id"), "full_name", fullName(u), "title", s(v, "title"), "description", s(v, "description"),
                "created_date", s(v, "created_date"), "rate_number", i(v, "rate_number"), "file_name", photo(u));
    }

    private static Object merchantReviews(Req r) {
        Browse.merchantOf(r);
        int m = r.pi(1);
        JsonArray a = new JsonArray(), all = Store.get().list("reviews"), rates = new JsonArray();
        int[] counts = new int[10];
        double sum = 0;
        JsonObject mine = null;
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject v = all.get(k).getAsJsonObject();
            if (!"merchant".equals(s(v, "reference_type")) || i(v, "reference_id") != m) continue;
            a.add(reviewView(v));
            int rn = Math.max(1, Math.min(10, i(v, "rate_number")));
            counts[rn - 1]++;
            sum += rn;
            if (r.uid() > 0 && i(v, "user_id") == r.uid()) mine = reviewView(v);
        }
        for (int c : counts) rates.add(c);
        JsonObject out = page(a, r, 100);
        out.addProperty("is_purchase", Orders.purchased(r.uid(), m, 0));
        if (mine != null) out.add("my_review", mine);
        out.add("rate_numbers", rates);
        out.addProperty("total_rating", a.size());
        out.addProperty("average_rating", a.size() == 0 ? 0 : round2(sum / a.size()));
        return out;
    }

    private static Object review(Req r) {
        JsonObject b = r.json();
        Store st = Store.get();
        String type = s(b, "reference_type", "").toLowerCase();
        int id = i(b, "reference_id"), rate = i(b, "rate_number");
        if (rate < 1 || rate > 10) throw new Fail(400, "Please choose rate number between 1 to 10.");
        int merchant;
        if ("merchant".equals(type)) {
            st.need("merchants", id);
            merchant = id;
        } else if ("menu".equals(type)) {
            JsonObject mn = st.need("menus", id);
            JsonObject o = st.find("orders", x -> Orders.isMember(x, r.uid()) && "COM RED".contains(s(x, "status")) && i(x, "brand_id") == i(mn, "brand_id"));
            merchant = o != null ? i(o, "merchant_id") : i(st.find("merchants", x -> i(x, "brand_id") == i(mn, "brand_id")), "id");
        } else throw new Fail(400, "Unknown review type.");
        JsonObject v = st.find("reviews", x -> i(x, "user_id") == r.uid() && type.equals(s(x, "reference_type")) && i(x, "reference_id") == id);
        boolean purchased = "merchant".equals(type) ? Orders.purchased(r.uid(), id, 0) : Orders.purchased(r.uid(), merchant, id);
        if (v == null && !purchased) throw new Fail(403, "You can review only after buying here.");
        if (v == null) v = st.add("reviews", o("user_id", r.uid(), "reference_type", type, "reference_id", id, "merchant_id", merchant));
        v.addProperty("title", s(b, "title", ""));
        v.addProperty("description", s(b, "description", ""));
        v.addProperty("rate_number", rate);
        v.addProperty("created_date", now());
        return o("message", "Thank you for your review.", "id", i(v, "id"));
    }

    // ---- chats ----

    static JsonObject newChat(String type, String name, int orderId, int userId) {
        JsonObject c = Store.get().add("chats", o("chat_type_cd", type, "chat_name", name, "order_id", orderId, "created_date", now(),
                "members", new JsonArray(), "messages", new JsonArray()));
        joinChat(i(c, "id"), userId);
        return c;
    }

    static JsonObject member(JsonObject c, int u) {
        for (JsonElement e : ar(c, "members")) if (i(e.getAsJsonObject(), "user_id") == u) return e.getAsJsonObject();
        return null;
    }

    static void joinChat(int chatId, int u) {
        JsonObject c = Store.get().byId("chats", chatId);
        if (c != null && member(c, u) == null) ar(c, "members").add(o("user_id", u, "read", ar(c, "messages").size()));
    }

    static void leaveChat(int chatId, int u) {
        JsonObject c = Store.get().byId("chats", chatId);
        if (c != null && member(c, u) != null) ar(c, "members").remove(member(c, u));
    }

    static JsonObject chat(Req r) {
        JsonObject c = Store.get().need("chats", r.pi(0));
        if (member(c, r.uid()) == null) throw new Fail(403, "You are not in this chat.");
        return c;
    }

    static int unseen(JsonObject c, int u) {
        JsonObject m = member(c, u);
        if (m == null) return 0;
        int n = 0;
        JsonArray msgs = ar(c, "messages");
        for (int k = i(m, "read"); k < msgs.size(); k++) if (i(msgs.get(k).getAsJsonObject(), "user_id") != u) n++;
        return n;
    }

    static int unseenChats(int u) {
        int n = 0;
        for (JsonElement e : Store.get().list("chats")) if (unseen(e.getAsJsonObject(), u) > 0) n++;
        return n;
    }

    /** Stores a message (user 0 = the restaurant) and sends CHAT to the other members. */
    static JsonObject post(int chatId, int userId, String message) {
        JsonObject c = Store.get().need("chats", chatId);
        JsonArray msgs = ar(c, "messages");
        long t = System.currentTimeMillis();
        JsonObject m = o("id", msgs.size() + 1, "user_id", userId, "message", message, "time", t);
        msgs.add(m);
        JsonObject me = member(c, userId);
        if (me != null) me.addProperty("read", msgs.size());
        JsonObject u = Store.get().byId("users", userId);
        String who = userId == 0 ? s(c, "chat_name") : fullName(u);
        for (JsonElement e : ar(c, "members")) {
            int to = i(e.getAsJsonObject(), "user_id");
            if (to == userId) continue;
            StubServer.emit("chat", to, "CHAT", o("chat_id", chatId, "user_id", userId, "message", message, "time", iso(t),
                    "notification_type_cd", "NMS", "notification_message", who + ": " + message, "total_unseen_message", unseen(c, to)));
        }
        return o("id", i(m, "id"), "chat_id", chatId, "user_id", userId, "message", message, "created_date", iso(t));
    }

    private static Object chats(Req r) {
        JsonArray a = new JsonArray(), all = Store.get().list("chats");
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject c = all.get(k).getAsJsonObject();
            if (member(c, r.uid()) == null) continue;
            JsonObject o = Store.get().byId("orders", i(c, "order_id"));
            JsonArray msgs = ar(c, "messages"), photos = new JsonArray();
            for (JsonElement e : ar(c, "members")) photos.add(photo(Store.get().byId("users", i(e.getAsJsonObject(), "user_id"))));
            if ("MCC".equals(s(c, "chat_type_cd"))) photos.add(url(s(Store.get().byId("merchants", i(o, "merchant_id")), "logo")));
            JsonObject last = msgs.size() == 0 ? null : msgs.get(msgs.size() - 1).getAsJsonObject();
            a.add(o("id", i(c, "id"), "chat_name", s(c, "chat_name"), "chat_type_cd", s(c, "chat_type_cd"),
                    "time_ago", last == null ? s(c, "created_date") : iso((long) d(last, "time")), "message", last == null ? "" : s(last, "message"),
                    "unseen", unseen(c, r.uid()), "transaction_type_cd", s(o, "transaction_type_cd"), "uid", s(o, "uid"), "photo_url", photos));
        }
        return page(a, r, 10);
    }
}
