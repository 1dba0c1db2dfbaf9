// Stand-in for the Tesjor web service's ordering endpoints (v4 orders, group ordering, legacy v1/v2 RTR transactions)
// and for the restaurant side of an order's status (approve, reject, suggest, redeem), with the socket events they cause.
package stubs.server;

import static stubs.server.Api.on;
import static stubs.server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Random;
import stubs.server.Api.Auth;
import stubs.server.Api.Fail;
import stubs.server.Api.Req;

/**
 * Registers HTTP handlers that keep group orders as JSON objects in the shared Store and move each
 * order through status codes: created as SAV, booked by its creator to WAT, then changed by
 * restaurantAct and suggest, or cancelled by the owner or by expire. Most handlers first load the
 * order by its path id through order, member or owner. Along the way, an APR order lapses to CAN
 * once PAY_WINDOW_S seconds pass after approval, and callers who are not active members or the
 * creator are refused. Changes are pushed to other active members through tell, setStatus and
 * StubServer.emitOnAuth, and setStatus also stores a notification for each of them. Replies are
 * built as views: draft for the editable order, detail adding price, chat and expiry fields, and
 * page for lists.
 */
final class Orders {
    static final int PAY_WINDOW_S = 900;
    private static final Random RND = new Random();

    static void routes() {
        on("POST", "v4/orders", Auth.XAUTH, Orders::create);
        on("PUT", "v4/orders/(\\d+)", Auth.XAUTH, Orders::modify);
        on("GET", "v4/orders/ordering/(\\d+)", Auth.EITHER, r -> draft(order(r.pi(0))));
        on("GET", "v4/orders/ordering", Auth.EITHER, Orders::ordering);
        on("GET", "v4/orders", Auth.XAUTH, Orders::myOrders);
        on("GET", "v4/orders/(\\d+)", Auth.XAUTH, r -> detail(member(r), r.q("coupon_uid"), r.uid()));
        on("POST", "v4/orders/(\\d+)/book", Auth.XAUTH, Orders::book);
        on("POST", "v4/orders/(\\d+)/leave", Auth.XAUTH, Orders::leave);
        on("POST", "v4/orders/(\\d+)/invite", Auth.XAUTH, Orders::invite);
        on("GET", "v4/orders/(\\d+)/invite", Auth.XAUTH, Orders::invitation);
        on("POST", "v4/orders/(\\d+)/join", Auth.XAUTH, Orders::join);
        on("POST", "v4/orders/(\\d+)/reject", Auth.XAUTH, r -> {
            JsonObject o = order(r.pi(0));
            remove(ar(o, "invited"), r.uid());
            tell(o, r.uid(), "REJECT_ORDER", o("id", i(o, "id"), "user_id", r.uid(), "notification_message",
                    fullName(r.me()) + " declined the invitation."));
            return o("message", "Invitation declined.");
        });
        on("POST", "v4/orders/(\\d+)/request", Auth.XAUTH, Orders::request);
        on("POST", "v4/orders/(\\d+)/(accept|deny)", Auth.XAUTH, Orders::answerRequest);
        on("POST", "v4/orders/(\\d+)/kick", Auth.XAUTH, Orders::kick);
        on("GET", "v4/orders/(\\d+)/share", Auth.XAUTH, r -> {
            JsonObject o = member(r);
            return o("invite_code", s(o, "invite_code"), "link_invite_code", BASE + "admin/invite?invite_code=" + s(o, "invite_code"));
        });
        on("GET", "v4/orders/search/([^/]+)", Auth.XAUTH, Orders::search);
        on("GET", "v4/users/recent-invite", Auth.XAUTH, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : ar(r.me(), "recent_invites")) {
                JsonObject u = Store.get().byId("users", e.getAsInt());
                if (u != null) a.add(o("user_id", i(u, "id"), "uid", s(u, "uid"), "first_name", s(u, "first_name"),
                        "last_name", s(u, "last_name"), "file_name", photo(u)));
            }
            return o("users", a);
        });
        on("POST", "v4/orders/(\\d+)/accept_suggest", Auth.XAUTH, Orders::acceptSuggest);
        on("POST", "v4/orders/(\\d+)/suggest_myself", Auth.XAUTH, r -> {
            JsonObject o = owner(r);
            if (!"WAT".equals(s(o, "status"))) throw new Fail(400, "This order has no suggestion to answer.");
            o.addProperty("status", "SAV");
            o.add("suggest", new JsonArray());
            return draft(o);
        });
        on("POST", "v4/transaction_review/([^/]+)", Auth.XAUTH, r -> {
            JsonObject o = Store.get().find("orders", x -> r.p[0].equals(s(x, "uid")) || r.p[0].equals(s(x, "id")));
            if (o == null) throw new Fail(404, "No such order.");
            JsonObject rv = r.json().deepCopy();
            rv.addProperty("order_id", i(o, "id"));
            rv.addProperty("user_id", r.uid());
            rv.addProperty("created_date", now());
            Store.get().add("transaction_reviews", rv);
            return o("message", "Thank you for rating.");
        });
        // legacy RTR transactions
        on("GET", "v2/transactions/RTR", Auth.XAUTH, Orders::legacyList);
        on("DELETE", "v2/transactions/RTR/my-order/(\\d+)", Auth.XAUTH, r -> {
            JsonObject o = member(r);
            ar(o, "hidden_for").add(r.uid());
            return o("message", "The order was removed from your history.");
        });
        on("DELETE", "v1/transactions/RTR/(\\d+)", Auth.XAUTH, r -> {
            JsonObject o = owner(r);
            if (!"SAV".equals(s(o, "status"))) throw new Fail(400, "Only a saved order can be deleted.");
            Store.get().list("orders").remove(o);
            return o("message", "Deleted.");
        });
        on("PUT", "v2/transactions/RTR/(\\d+)/CAN", Auth.XAUTH, r -> {
            JsonObject o = owner(r);
            if (!"SAV WAT APR".contains(s(o, "status"))) throw new Fail(400, "This order can no longer be cancelled.");
            setStatus(o, "CAN", "Order " + s(o, "uid") + " was cancelled by you.", r.uid());
            return detail(o, null, r.uid());
        });
    }

    // ---- lookups ----

    static JsonObject order(int id) {
        JsonObject o = Store.get().need("orders", id);
        expire(o);
        return o;
    }

    static boolean isMember(JsonObject o, int u) {
        for (JsonElement e : ar(o, "users")) {
            JsonObject m = e.getAsJsonObject();
            if (i(m, "user_id") == u && "ACT".equals(s(m, "status_cd"))) return true;
        }
        return false;
    }

    static JsonObject member(Req r) {
        JsonObject o = order(r.pi(0));
        if (!isMember(o, r.uid())) throw new Fail(403, "You are not a member of this order.");
        return o;
    }

    static JsonObject owner(Req r) {
        JsonObject o = member(r);
        if (i(o, "created_by") != r.uid()) throw new Fail(403, "Only the owner of the order can do this.");
        return o;
    }

    static int count(int u, String status) {
        return Store.get().filter("orders", o -> isMember(o, u) && status.equals(s(o, "status"))).size();
    }

    /** Whether the user paid an order at the merchant (containing the menu when menuId > 0). */
    static boolean purchased(int u, int merchantId, int menuId) {
        return u > 0 && Store.get().find("orders", o -> isMember(o, u) && i(o, "merchant_id") == merchantId
                && ("COM".equals(s(o, "status")) || "RED".equals(s(o, "status"))) && (menuId == 0 || hasMenu(o, menuId))) != null;
    }

    private static boolean hasMenu(JsonObject o, int menuId) {
        for (JsonElement e : ar(o, "lines")) if (i(e.getAsJsonObject(), "menu_id") == menuId) return true;
        return false;
    }

    static int[] members(JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonElement e : ar(o, "users")) if ("ACT".equals(s(e.getAsJsonObject(), "status_cd"))) a.add(i(e.getAsJsonObject(), "user_id"));
        int[] out = new int[a.size()];
        for (int k = 0; k < out.length; k++) out[k] = a.get(k).getAsInt();
        return out;
    }

    /** Sends an event (on auth) to every active member but one. */
    static void tell(JsonObject o, int except, String event, JsonObject data) {
        for (int u : members(o)) if (u != except) StubServer.emitOnAuth(u, event, data);
    }

    static void remove(JsonArray a, int v) {
        for (int k = a.size() - 1; k >= 0; k--) if (a.get(k).getAsInt() == v) a.remove(k);
    }

    static boolean contains(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    static JsonObject notify(int user, String type, JsonObject o, String title, String message) {
        Store st = Store.get();
        JsonObject m = st.byId("merchants", i(o, "merchant_id"));
        return st.add("notifications", Store.o("user_id", user, "notification_type_cd", type, "reference_id", i(o, "id"),
                "brand_id", i(o, "brand_id"), "merchant_id", i(o, "merchant_id"), "title", title, "message", message,
                "description", message, "file_name", url(s(m, "logo")), "transaction_type_cd", s(o, "transaction_type_cd"),
                "is_read", false, "created_date", now()));
    }

    // ---- create / modify ----

    private static Object create(Req r) {
        Store st = Store.get();
        JsonObject b = r.json(), m = st.byId("merchants", i(b, "merchant_id"));
        if (m == null) throw new Fail(404, "No such restaurant.");
        String tt = s(b, "transaction_type_cd", "POF");
        if (!obj(m, "transaction_types").has(tt)) throw new Fail(400, "This restaurant does not take this order type.");
        int id = st.nextId("orders");
        String code = String.format("%06X", (id * 7919 + RND.nextInt(4096) * 65536) & 0xFFFFFF);
        JsonObject me = r.me();
        JsonObject chat = Social.newChat("GRP", s(m, "name") + " group", id, r.uid());
        JsonObject o = st.add("orders", o("id", id, "uid", String.format("TJ%06d", id), "merchant_id", i(m, "id"),
                "brand_id", i(m, "brand_id"), "transaction_type_cd", tt, "created_by", r.uid(), "status", "SAV", "is_asap", false,
                "invite_code", code, "group_chat_id", i(chat, "id"), "created_date", now(),
                "detail", o("checkin_date", now(), "total_customer", 1, "main_customer_firstname", s(me, "first_name"),
                        "main_customer_lastname", s(me, "last_name"), "main_customer_email", s(me, "email"),
                        "main_customer_phonenumber", s(me, "phone_number"), "special_instruction", "", "payment_mode", "single_pay"),
                "users", arr(o("user_id", r.uid(), "status_cd", "ACT")), "lines", new JsonArray()));
        JsonObject out = draft(o);
        out.addProperty("order_id", id);
        return out;
    }

    private static boolean sameChoices(JsonArray a, JsonArray b) {
        return a.toString().equals(b.toString());
    }

    private static Object modify(Req r) {
        JsonObject o = member(r), b = r.json();
        if (!"SAV".equals(s(o, "status"))) throw new Fail(400, "This order was already sent to the restaurant.");
        boolean owner = i(o, "created_by") == r.uid();
        if (b.has("detail") && owner) {
            JsonObject d = obj(o, "detail");
            for (java.util.Map.Entry<String, JsonElement> e : obj(b, "detail").entrySet()) d.add(e.getKey(), e.getValue());
        }
        if (b.has("is_asap") && owner) o.add("is_asap", b.get("is_asap"));
        JsonObject menu = obj(b, "menu");
        JsonObject relay = o("id", i(o, "id"), "detail", obj(o, "detail"), "is_asap", b(o, "is_asap"));
        if (menu.has("menu_id")) {
            JsonObject mn = Store.get().byId("menus", i(menu, "menu_id"));
            if (mn == null || i(mn, "brand_id") != i(o, "brand_id")) throw new Fail(404, "No such menu at this restaurant.");
            JsonArray choices = ar(menu, "choices");
            String meal = s(menu, "meal_time_cd", "");
            JsonObject line = null;
            for (JsonElement e : ar(o, "lines")) {
                JsonObject l = e.getAsJsonObject();
                if (i(l, "menu_id") == i(mn, "id") && i(l, "user_id") == r.uid() && meal.equals(s(l, "meal_time_cd", ""))
                        && sameChoices(ar(l, "choices"), choices)) line = l;
            }
            int dq = i(menu, "qty");
            if (line == null && dq > 0) {
                line = o("menu_id", i(mn, "id"), "user_id", r.uid(), "qty", 0, "meal_time_cd", meal, "special_instruction", "",
                        "choices", choices, "unit_price", Browse.price(mn), "discount_price", Browse.discounted(mn));
                ar(o, "lines").add(line);
            }
            if (line != null) {
                line.addProperty("qty", i(line, "qty") + dq);
                if (menu.has("special_instruction")) line.add("special_instruction", menu.get("special_instruction"));
                if (i(line, "qty") <= 0) ar(o, "lines").remove(line);
            }
            relay.add("menu", o("id", i(mn, "id"), "user_id", r.uid(), "qty", dq, "meal_time_cd", meal,
                    "special_instruction", s(menu, "special_instruction", ""), "choices", choices));
        }
        tell(o, r.uid(), "MODIFY_ORDER", relay);
        return draft(o);
    }

    // ---- views ----

    static String logo(JsonObject o) {
        return url(s(Store.get().byId("merchants", i(o, "merchant_id")), "logo"));
    }

    static JsonObject draft(JsonObject o) {
        Store st = Store.get();
        JsonArray users = new JsonArray(), menus = new JsonArray();
        for (JsonElement e : ar(o, "users")) {
            JsonObject m = e.getAsJsonObject(), u = st.byId("users", i(m, "user_id"));
            users.add(o("user_id", i(m, "user_id"), "full_name", fullName(u), "first_name", s(u, "first_name"),
                    "last_name", s(u, "last_name"), "file_name", photo(u), "status_cd", s(m, "status_cd")));
        }
        for (JsonElement e : ar(o, "lines")) {
            JsonObject l = e.getAsJsonObject(), mn = st.byId("menus", i(l, "menu_id"));
            menus.add(o("id", i(l, "menu_id"), "user_id", i(l, "user_id"), "qty", i(l, "qty"), "meal_time_cd", s(l, "meal_time_cd"),
                    "banner", url(s(mn, "banner")), "name", s(mn, "name"), "unit_price", d(l, "unit_price"),
                    "discount_price", d(l, "discount_price"), "special_instruction", s(l, "special_instruction", ""),
                    "choices", choiceView(mn, ar(l, "choices")), "is_set_menu", b(mn, "is_set_menu")));
        }
        return o("id", i(o, "id"), "uid", s(o, "uid"), "brand_id", i(o, "brand_id"), "merchant_id", i(o, "merchant_id"),
                "transaction_type_cd", s(o, "transaction_type_cd"), "is_asap", b(o, "is_asap"), "created_by", i(o, "created_by"),
                "group_chat_id", i(o, "group_chat_id"), "is_done_ordering", !"SAV".equals(s(o, "status")),
                "transaction_status_cd", s(o, "status"), "detail", obj(o, "detail"), "users", users, "menus", menus);
    }

    static JsonArray choiceView(JsonObject setMenu, JsonArray choices) {
        JsonArray out = new JsonArray();
        for (JsonElement c : choices) {
            JsonObject co = c.getAsJsonObject(), cm = Store.get().byId("menus", i(co, "reference_id"));
            JsonObject cat = new JsonObject();
            for (JsonElement g : ar(setMenu, "groups")) {
                for (JsonElement k : ar(g.getAsJsonObject(), "categories")) {
                    if (contains(ar(k.getAsJsonObject(), "choices"), i(co, "reference_id"))) cat = k.getAsJsonObject();
                }
            }
            out.add(o("menu_category_name", s(cat, "name"), "menu_category_id", i(cat, "id"), "menu_name", s(cm, "name"),
                    "reference_type", s(co, "reference_type", "menu"), "reference_id", i(co, "reference_id"), "qty", i(co, "qty")));
        }
        return out;
    }

    /** The price of an order: lines, promotion, coupon, service charge and VAT as the merchant counts them. */
    static JsonObject price(JsonObject o, String couponUid) {
        Store st = Store.get();
        JsonObject m = st.byId("merchants", i(o, "merchant_id"));
        double sub = 0, promo = 0;
        int qty = 0;
        for (JsonElement e : ar(o, "lines")) {
            JsonObject l = e.getAsJsonObject();
            sub += d(l, "unit_price") * i(l, "qty");
            promo += (d(l, "unit_price") - d(l, "discount_price")) * i(l, "qty");
            qty += i(l, "qty");
        }
        String cu = couponUid != null ? couponUid : s(o, "coupon_uid");
        JsonObject coupon = cu == null ? null : Money.usableCoupon(cu, o);
        double couponAmt = coupon == null ? 0 : Math.min(d(coupon, "coupon_remaining_amt"), sub - promo);
        double svcPct = "POF".equals(s(o, "transaction_type_cd")) ? d(m, "service_charge_percentage") : 0;
        double svc = svcPct * (sub - promo - couponAmt) / 100, vp = d(m, "vat_percentage");
        String mode = s(m, "vat", "none") + s(m, "vat_method", "none");
        double base = sub - promo - couponAmt + svc, vat;
        switch (mode) {
            case "nonenone": vat = 0; break;
            case "includenone": vat = base * vp / (100 + vp); break;
            case "excludeon_original_price": vat = (sub + svc) * vp / 100; break;
            case "excludeon_final_price": vat = base * vp / 100; break;
            case "excludeafter_discount": vat = (sub - promo + svc) * vp / 100; break;
            default: vat = sub * vp / 100;
        }
        double total = base + ("includenone".equals(mode) ? 0 : vat);
        return o("total_qty", qty, "total_original_amt", round2(sub), "total_promotion_amt", round2(promo),
                "total_coupon_to_pay_amt", round2(couponAmt), "coupon_uid", coupon == null ? null : cu,
                "service_charge_percentage", svcPct, "total_service_fee_amt", round2(svc), "vat_percentage", vp,
                "vat", s(m, "vat", "none"), "vat_method", s(m, "vat_method", "none"), "total_vat_amt", round2(vat),
                "sub_total_amt", round2(total));
    }

    static long expiresIn(JsonObject o) {
        if (!"APR".equals(s(o, "status"))) return 0;
        return Math.max(0, (long) (d(o, "approved_ms") / 1000) + PAY_WINDOW_S - System.currentTimeMillis() / 1000);
    }

    private static void expire(JsonObject o) {
        if ("APR".equals(s(o, "status")) && expiresIn(o) == 0) {
            o.addProperty("status", "CAN");
            JsonObject ev = event(o, "Order " + s(o, "uid") + " was cancelled: it was not paid in time.");
            ev.addProperty("canceled", true);
            tell(o, 0, "AUTO_CANCEL", ev);
        }
    }

    static JsonObject detail(JsonObject o, String couponUid, int user) {
        Store st = Store.get();
        JsonObject m = st.byId("merchants", i(o, "merchant_id")), out = draft(o);
        JsonArray menus = new JsonArray();
        for (JsonElement e : ar(o, "lines")) {
            JsonObject l = e.getAsJsonObject(), mn = st.byId("menus", i(l, "menu_id")), u = st.byId("users", i(l, "user_id"));
            JsonObject agg = null;
            for (JsonElement x : menus) {
                JsonObject a = x.getAsJsonObject();
                if (i(a, "id") == i(l, "menu_id") && a.get("raw_choices").toString().equals(ar(l, "choices").toString())) agg = a;
            }
            if (agg == null) {
                agg = o("id", i(l, "menu_id"), "banner", url(s(mn, "banner")), "name", s(mn, "name"), "unit_price", d(l, "unit_price"),
                        "discount_price", d(l, "discount_price"), "qty", 0, "raw_choices", ar(l, "choices"),
                        "choices", choiceView(mn, ar(l, "choices")), "special_instructions", new JsonArray(), "users", new JsonArray());
                menus.add(agg);
            }
            agg.addProperty("qty", i(agg, "qty") + i(l, "qty"));
            ar(agg, "users").add(o("user_id", i(u, "id"), "first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "qty", i(l, "qty")));
            if (!s(l, "special_instruction", "").isEmpty()) {
                ar(agg, "special_instructions").add(o("first_name", s(u, "first_name"), "last_name", s(u, "last_name"),
                        "user_id", i(u, "id"), "special_instruction", s(l, "special_instruction")));
            }
        }
        for (JsonElement x : menus) x.getAsJsonObject().remove("raw_choices");
        JsonArray sug = new JsonArray();
        for (JsonElement e : ar(o, "suggest")) {
            JsonObject sg = e.getAsJsonObject(), mn = st.byId("menus", i(sg, "reference_id"));
            sug.add(o("id", i(sg, "id"), "reference_id", i(sg, "reference_id"), "type", "menu", "qty", i(sg, "qty"), "name", s(mn, "name"),
                    "banner", url(s(mn, "banner")), "unit_price", Browse.price(mn), "discount_price", Browse.discounted(mn),
                    "choices", new JsonArray(), "special_instructions", new JsonArray()));
        }
        // a paid order shows what was paid, not a price from the coupon's remaining amount
        JsonObject p = o.has("paid") ? obj(o, "paid") : price(o, couponUid);
        for (java.util.Map.Entry<String, JsonElement> e : p.entrySet()) out.add(e.getKey(), e.getValue());
        JsonObject chat = st.find("chats", c -> "MCC".equals(s(c, "chat_type_cd")) && i(c, "order_id") == i(o, "id"));
        out.addProperty("payment_mode", s(obj(o, "detail"), "payment_mode", "single_pay"));
        out.addProperty("transaction_status_cd", s(o, "status"));
        out.addProperty("expired_time", expiresIn(o));
        boolean fresh = true; // every item of the order is still on the menu, so it can be ordered again
        for (JsonElement e : ar(o, "lines")) fresh &= st.byId("menus", i(e.getAsJsonObject(), "menu_id")) != null;
        out.addProperty("is_new", fresh);
        out.addProperty("is_suggest", sug.size() > 0);
        out.addProperty("message", s(o, "message", ""));
        out.addProperty("merchant_name", s(m, "name"));
        out.addProperty("merchant_phone", s(m, "phone"));
        out.addProperty("merchant_logo", url(s(m, "logo")));
        out.addProperty("chat_id", chat == null ? 0 : i(chat, "id"));
        out.addProperty("chat_unseen", chat == null ? 0 : Social.unseen(chat, user));
        out.addProperty("group_chat_unseen", Social.unseen(st.byId("chats", i(o, "group_chat_id")), user));
        out.addProperty("qr_file_name", BASE + "files/qr/" + s(o, "uid") + ".png");
        out.addProperty("is_user_coupon", p.get("coupon_uid").isJsonNull() ? 0 : 1);
        out.addProperty("is_auth_payment_tesjor_coin", b(o, "paid_with_khmer_wallet"));
        out.add("menus", menus);
        out.add("suggest_menus", sug);
        return out;
    }

    private static Object ordering(Req r) {
        Store st = Store.get();
        int u = r.uid();
        JsonArray a = new JsonArray();
        for (JsonElement e : st.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!"SAV".equals(s(o, "status")) || !isMember(o, u)) continue;
            JsonObject m = st.byId("merchants", i(o, "merchant_id"));
            JsonArray users = new JsonArray();
            for (int id : members(o)) users.add(o("full_name", fullName(st.byId("users", id)), "file_name", photo(st.byId("users", id))));
            a.add(o("id", i(o, "id"), "logo", url(s(m, "logo")), "legal_name", s(m, "name"), "checkin_date", s(obj(o, "detail"), "checkin_date"),
                    "brand_id", i(o, "brand_id"), "merchant_id", i(o, "merchant_id"), "transaction_type_cd", s(o, "transaction_type_cd"),
                    "users", users));
        }
        return page(a, r, 10);
    }

    private static Object myOrders(Req r) {
        Store st = Store.get();
        int u = r.uid();
        JsonArray a = new JsonArray();
        JsonArray all = st.list("orders");
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject o = all.get(k).getAsJsonObject();
            expire(o);
            if ("SAV".equals(s(o, "status")) || !isMember(o, u) || contains(ar(o, "hidden_for"), u)) continue;
            JsonObject m = st.byId("merchants", i(o, "merchant_id"));
            a.add(o("id", i(o, "id"), "uid", s(o, "uid"), "checkin_date", s(obj(o, "detail"), "checkin_date"), "legal_name", s(m, "name"),
                    "transaction_status_cd", s(o, "status"), "transaction_type_cd", s(o, "transaction_type_cd"),
                    "text", s(o, "message", ""), "is_asap", b(o, "is_asap"), "logo", url(s(m, "logo")), "expired_time", expiresIn(o),
                    "timeago", s(o, "created_date")));
        }
        return page(a, r, 10);
    }

    private static Object legacyList(Req r) {
        Store st = Store.get();
        int u = r.uid();
        String want = r.qb("is_saved") ? "SAV" : r.qb("is_order") ? "WAT APR COM RED REJ CAN" : r.qb("is_order_history") ? (r.q("transaction_status_cd") != null ? r.q("transaction_status_cd") : "RED REJ CAN") : "WAT APR COM";
        JsonArray a = new JsonArray();
        for (JsonElement e : st.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            expire(o);
            if (!isMember(o, u) || !want.contains(s(o, "status")) || contains(ar(o, "hidden_for"), u)) continue;
            JsonObject m = st.byId("merchants", i(o, "merchant_id")), c = Browse.city(i(m, "city_id"));
            JsonObject item = detail(o, null, u);
            item.addProperty("created_date", s(o, "created_date"));
            item.add("merchant", o("id", i(m, "id"), "legal_name", s(m, "name"), "merchant_class_cd", "",
                    "logo", o("url", BASE + "files/", "file_name", s(m, "logo")), "city_id", i(m, "city_id"),
                    "city_obj", o("id", i(m, "city_id"), "city_name", s(c, "city_name")), "street_address", s(m, "street_address"),
                    "list_menu_category_cd", Browse.catNames(st.byId("brands", i(m, "brand_id")))));
            JsonArray lines = new JsonArray(); // Saved Orders' rows read name, qty and banner {url, file_name}
            for (JsonElement x : ar(item, "menus")) lines.add(o("item_name", s(x.getAsJsonObject(), "name"), "total_qty", i(x.getAsJsonObject(), "qty"),
                    "banner", o("url", "", "file_name", s(x.getAsJsonObject(), "banner"))));
            item.add("item", lines);
            // the fields of My Orders' rows, grouped Active / History
            item.addProperty("legal_name", s(m, "name"));
            item.addProperty("logo", url(s(m, "logo")));
            item.addProperty("checkin_date", s(obj(o, "detail"), "checkin_date"));
            item.addProperty("text", "WAT APR COM".contains(s(o, "status")) ? "Active" : "History");
            item.addProperty("timeago", s(o, "created_date"));
            a.add(item);
        }
        JsonObject p = page(a, r, 10);
        if (ar(p, "data").size() == 0) throw new Fail(400, "No data.");
        return p;
    }

    // ---- status ----

    static JsonObject event(JsonObject o, String message) {
        JsonObject m = Store.get().byId("merchants", i(o, "merchant_id"));
        return o("id", i(o, "id"), "order_id", s(o, "uid"), "image", url(s(m, "logo")), "message", message,
                "html", "<b>" + s(m, "name") + "</b><br/>" + message, "transaction_type_cd", s(o, "transaction_type_cd"),
                "created_by", i(o, "created_by"), "merchant_id", i(o, "merchant_id"));
    }

    static void setStatus(JsonObject o, String status, String message, int actor) {
        o.addProperty("status", status);
        o.addProperty("message", message);
        if ("APR".equals(status)) o.addProperty("approved_ms", System.currentTimeMillis());
        String ev = status.equals("APR") ? "APPROVE" : status.equals("REJ") ? "REJECT" : status.equals("CAN") ? "CANCEL"
                : status.equals("RED") ? "REDEEM" : "BOOKING";
        String nt = status.equals("APR") ? "NTA" : status.equals("REJ") ? "NTR" : status.equals("CAN") ? "NTC" : status.equals("RED") ? "NTD" : "NTS";
        for (int u : members(o)) {
            if (u == actor) continue;
            StubServer.emitOnAuth(u, ev, event(o, message));
            notify(u, nt, o, "Order " + s(o, "uid"), message);
        }
    }

    private static Object book(Req r) {
        JsonObject o = owner(r), m = Store.get().byId("merchants", i(o, "merchant_id"));
        if (!"SAV".equals(s(o, "status"))) throw new Fail(400, "This order was already sent.");
        if (ar(o, "lines").size() == 0) throw new Fail(400, "Your order is empty.");
        double min = d(obj(obj(m, "transaction_types"), s(o, "transaction_type_cd")), "minimum_order");
        if (d(price(o, null), "sub_total_amt") < min) throw new Fail(400, "The minimum order is $" + min + ".");
        JsonObject b = r.json();
        if (b.has("open_time")) obj(o, "detail").add("checkin_date", b.get("open_time"));
        setStatus(o, "WAT", "Order " + s(o, "uid") + " is waiting for " + s(m, "name") + ".", r.uid());
        return detail(o, null, r.uid());
    }

    /** What the restaurant does: APR, REJ, CAN or RED. */
    static void restaurantAct(int orderId, String status) {
        JsonObject o = order(orderId), m = Store.get().byId("merchants", i(o, "merchant_id"));
        String current = s(o, "status");
        boolean ok = status.equals("RED") ? current.equals("COM") : status.equals("CAN") ? "WAT APR".contains(current) : current.equals("WAT");
        if (!ok) throw new IllegalStateException("Order " + orderId + " is " + current + "; cannot move to " + status);
        String msg = status.equals("APR") ? s(m, "name") + " approved your order " + s(o, "uid") + ". Please pay within "
                + PAY_WINDOW_S / 60 + " minutes." : status.equals("REJ") ? s(m, "name") + " rejected your order " + s(o, "uid") + "."
                : status.equals("CAN") ? s(m, "name") + " cancelled your order " + s(o, "uid") + "."
                : "Your order " + s(o, "uid") + " was redeemed at " + s(m, "name") + ". Enjoy!";
        setStatus(o, status, msg, 0);
    }

    static void suggest(int orderId, int menuId, int qty) {
        JsonObject o = order(orderId), mn = Store.get().need("menus", menuId);
        if (!"WAT".equals(s(o, "status"))) throw new IllegalStateException("Only a waiting order takes a suggestion");
        ar(o, "suggest").add(o("id", ar(o, "suggest").size() + 1, "reference_id", menuId, "qty", qty));
        JsonObject ev = event(o, "The restaurant suggests " + qty + " x " + s(mn, "name") + " for order " + s(o, "uid") + ".");
        StubServer.emitOnAuth(i(o, "created_by"), "SEND_SUGGEST", ev);
        notify(i(o, "created_by"), "NTE", o, "Suggestion", s(ev, "message"));
    }

    private static Object acceptSuggest(Req r) {
        JsonObject o = owner(r);
        if (!"WAT".equals(s(o, "status")) || ar(o, "suggest").size() == 0) throw new Fail(400, "There is no suggestion to accept.");
        for (JsonElement e : ar(o, "suggest")) {
            JsonObject sg = e.getAsJsonObject(), mn = Store.get().byId("menus", i(sg, "reference_id"));
            ar(o, "lines").add(o("menu_id", i(mn, "id"), "user_id", r.uid(), "qty", i(sg, "qty"), "meal_time_cd", "",
                    "special_instruction", "", "choices", new JsonArray(), "unit_price", Browse.price(mn), "discount_price", Browse.discounted(mn)));
        }
        o.add("suggest", new JsonArray());
        tell(o, r.uid(), "ACCEPT_SUGGEST", o("id", i(o, "id")));
        restaurantAct(i(o, "id"), "APR");
        return detail(o, null, r.uid());
    }

    // ---- group ----

    private static Object leave(Req r) {
        JsonObject o = member(r);
        if (i(o, "created_by") == r.uid()) {
            o.addProperty("status", "CAN");
            tell(o, r.uid(), "LEAVE_ORDER", o("id", i(o, "id"), "user_id", r.uid()));
            for (JsonElement e : ar(o, "users")) e.getAsJsonObject().addProperty("status_cd", "DEL");
        } else {
            drop(o, r.uid());
            tell(o, r.uid(), "LEAVE_ORDER", o("id", i(o, "id"), "user_id", r.uid()));
        }
        return o("message", "You left the order.");
    }

    private static void drop(JsonObject o, int u) {
        for (JsonElement e : ar(o, "users")) if (i(e.getAsJsonObject(), "user_id") == u) e.getAsJsonObject().addProperty("status_cd", "DEL");
        JsonArray lines = ar(o, "lines");
        for (int k = lines.size() - 1; k >= 0; k--) if (i(lines.get(k).getAsJsonObject(), "user_id") == u) lines.remove(k);
        Social.leaveChat(i(o, "group_chat_id"), u);
    }

    private static void add(JsonObject o, int u) {
        boolean found = false;
        for (JsonElement e : ar(o, "users")) {
            if (i(e.getAsJsonObject(), "user_id") == u) {
                e.getAsJsonObject().addProperty("status_cd", "ACT");
                found = true;
            }
        }
        if (!found) ar(o, "users").add(o("user_id", u, "status_cd", "ACT"));
        remove(ar(o, "invited"), u);
        remove(ar(o, "requests"), u);
        Social.joinChat(i(o, "group_chat_id"), u);
    }

    private static Object invite(Req r) {
        JsonObject o = member(r), me = r.me();
        if (!"SAV".equals(s(o, "status"))) throw new Fail(400, "This order was already sent.");
        JsonArray ids = ar(r.json(), "user_ids");
        if (members(o).length + ids.size() > 10) throw new Fail(400, "Only 10 users allow for 1 group order.");
        for (JsonElement e : ids) {
            int u = e.getAsInt();
            if (Store.get().byId("users", u) == null) throw new Fail(404, "No such user " + u + ".");
            if (isMember(o, u) || contains(ar(o, "invited"), u)) continue;
            ar(o, "invited").add(u);
            JsonArray recent = ar(me, "recent_invites");
            remove(recent, u);
            recent.add(u);
            StubServer.emitOnAuth(u, "INVITE_ORDER", o("id", i(o, "id")));
            notify(u, "NIO", o, "Group order", fullName(me) + " invited you to a group order.");
        }
        return o("message", "Invitation sent.");
    }

    private static Object invitation(Req r) {
        JsonObject o = order(r.pi(0));
        if (!contains(ar(o, "invited"), r.uid()) && !isMember(o, r.uid())) throw new Fail(403, "You were not invited to this order.");
        JsonObject m = Store.get().byId("merchants", i(o, "merchant_id")), by = Store.get().byId("users", i(o, "created_by"));
        return o("message", fullName(by) + " invited you to order at " + s(m, "name") + ".", "merchant_name", s(m, "name"),
                "merchant_logo", url(s(m, "logo")), "file_name", photo(by), "checkin_date", s(obj(o, "detail"), "checkin_date"),
                "is_asap", b(o, "is_asap"), "transaction_type_cd", s(o, "transaction_type_cd"));
    }

    private static Object join(Req r) {
        JsonObject o = order(r.pi(0));
        if (!contains(ar(o, "invited"), r.uid()) && !isMember(o, r.uid())) throw new Fail(403, "You were not invited to this order.");
        if (!"SAV".equals(s(o, "status"))) throw new Fail(400, "This order was already sent.");
        add(o, r.uid());
        tell(o, r.uid(), "JOIN_ORDER", o("id", i(o, "id"), "group_chat_id", i(o, "group_chat_id"),
                "notification_message", fullName(r.me()) + " joined the order."));
        return draft(o);
    }

    private static Object request(Req r) {
        JsonObject o = order(r.pi(0));
        if (!"SAV".equals(s(o, "status"))) throw new Fail(400, "This order was already sent.");
        if (isMember(o, r.uid())) throw new Fail(400, "You are already in this order.");
        if (!contains(ar(o, "requests"), r.uid())) ar(o, "requests").add(r.uid());
        String msg = fullName(r.me()) + " asks to join your order.";
        StubServer.emitOnAuth(i(o, "created_by"), "REQUEST_ORDER", o("id", i(o, "id"), "user_id", r.uid(), "image", photo(r.me()),
                "html", "<b>" + fullName(r.me()) + "</b> asks to join your order."));
        notify(i(o, "created_by"), "NURO", o, "Join request", msg).addProperty("msg_user_id", r.uid());
        return o("message", "Request sent.");
    }

    private static Object answerRequest(Req r) {
        JsonObject o = owner(r);
        int u = i(r.json(), "user_id");
        if (!contains(ar(o, "requests"), u)) throw new Fail(404, "This user did not ask to join.");
        JsonObject who = Store.get().byId("users", u);
        if ("accept".equals(r.p[1])) {
            add(o, u);
            StubServer.emitOnAuth(u, "ACCEPT_ORDER", o("id", i(o, "id"), "notification_message", "Your request to join was accepted."));
            tell(o, u, "JOIN_ORDER", o("id", i(o, "id"), "group_chat_id", i(o, "group_chat_id"),
                    "notification_message", fullName(who) + " joined the order."));
        } else {
            remove(ar(o, "requests"), u);
            StubServer.emitOnAuth(u, "DENY_ORDER", o("id", i(o, "id"), "user_id", u, "notification_message", "Your request to join was denied."));
        }
        return draft(o);
    }

    private static Object kick(Req r) {
        JsonObject o = owner(r);
        for (JsonElement e : ar(r.json(), "user_ids")) {
            int u = e.getAsInt();
            if (u == r.uid()) continue;
            remove(ar(o, "invited"), u);
            if (!isMember(o, u)) continue;
            drop(o, u);
            JsonObject who = Store.get().byId("users", u);
            StubServer.emitOnAuth(u, "KICK_ORDER_SELF", o("id", i(o, "id"), "user_id", u, "notification_message", "You were removed from the order."));
            tell(o, r.uid(), "KICK_ORDER", o("id", i(o, "id"), "user_id", u, "notification_message", fullName(who) + " was removed from the order."));
        }
        return draft(o);
    }

    private static Object search(Req r) {
        String code = r.p[0].replace("#", "").trim();
        Store st = Store.get();
        JsonArray a = new JsonArray();
        for (JsonElement e : st.filter("orders", x -> code.equalsIgnoreCase(s(x, "invite_code")) && "SAV".equals(s(x, "status")))) {
            JsonObject o = e.getAsJsonObject(), m = st.byId("merchants", i(o, "merchant_id")), by = st.byId("users", i(o, "created_by"));
            a.add(o("id", i(o, "id"), "merchant_id", i(o, "merchant_id"), "name", s(m, "name"), "group_name", fullName(by) + "'s group",
                    "file_name", url(s(m, "logo")), "is_requested", contains(ar(o, "requests"), r.uid())));
        }
        if (a.size() == 0) throw new Fail(404, "No order with this code.");
        return o("data", a);
    }
}
