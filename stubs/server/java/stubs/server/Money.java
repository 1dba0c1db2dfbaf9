// Stand-in for the Tesjor web service's money endpoints: payment providers and payments (gateways answer unpaid; Tesjor
// coins pay), group pay, coupons and the spin, coin top-up/transfer/history, loyalty points, donations, redeem QRs, auctions.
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

final class Money {
    private static final Random RND = new Random();

    static void routes() {
        on("GET", "v1/dataservice/payment-providers", Auth.XAUTH, r -> {
            JsonObject o = byUid(r.q("order_id"), r);
            if (!"APR".equals(s(o, "status"))) throw new Fail(400, "This order can not be paid now.");
            return providers(false);
        });
        on("POST", "v1/dataservice/payments", Auth.XAUTH, Money::execute);
        on("POST", "v1/dataservice/payments/complete", Auth.XAUTH, Money::completePayment);
        on("POST", "v4/payments/tesjor", Auth.XAUTH, Money::groupPayTesjor);
        on("GET", "v4/orders/(\\d+)/group_pay", Auth.XAUTH, r -> groupPay(Orders.member(r)));
        on("POST", "v4/orders/(\\d+)/group_pay", Auth.XAUTH, Money::makeGroupPay);
        on("GET", "v4/orders/(\\d+)/user_coupons", Auth.XAUTH, r -> {
            JsonObject o = Orders.member(r);
            JsonArray a = new JsonArray();
            for (int u : Orders.members(o)) {
                JsonObject usr = Store.get().byId("users", u);
                for (JsonElement e : Store.get().list("coupons")) {
                    JsonObject c = e.getAsJsonObject();
                    if (i(c, "user_id") == u && usable(c, o)) a.add(o("coupon_uid", s(c, "coupon_uid"), "coupon_amt", d(c, "coupon_remaining_amt"),
                            "user_id", u, "full_name", fullName(usr), "file_name", photo(usr)));
                }
            }
            return o("user_coupons", a);
        });
        on("GET", "v2/users/spin-pools/(\\d+)", Auth.XAUTH, Money::spinPool);
        on("POST", "v2/users/spin-pools/(\\d+)", Auth.XAUTH, Money::spin);
        on("GET", "v1/topup/providers", Auth.XAUTH, r -> {
            if (r.qi("amount", 0) <= 0) throw new Fail(400, "Please enter top up amount.");
            return providers(true);
        });
        on("POST", "v1/topup", Auth.XAUTH, r -> {
            JsonObject b = r.json();
            double amt = d(b, "amount");
            if (amt <= 0) throw new Fail(400, "Please enter top up amount.");
            JsonObject p = provider(s(b, "payment_code"), true);
            String txid = String.valueOf(Store.get().nextId("topups")), uid = String.format("TU%06d", Integer.parseInt(txid));
            Store.get().add("topups", o("id", Integer.parseInt(txid), "uid", uid, "txid", txid, "user_id", r.uid(), "amount", amt,
                    "payment_code", s(p, "billing_method_cd"), "status", "PEN", "created_date", now()));
            return o("uid", uid, "txid", Integer.parseInt(txid), "instructions", gatewayUrl(p, txid), "amount", amt, "paid_amount", amt,
                    "message", "Complete the payment with " + s(p, "name") + ".");
        });
        on("POST", "v1/topup/complete", Auth.XAUTH, r -> {
            JsonObject b = r.json(), t = Store.get().find("topups", x -> s(x, "txid").equals(s(b, "txid")) && s(x, "uid").equals(s(b, "uid")));
            if (t == null || i(t, "user_id") != r.uid()) throw new Fail(404, "No such top up.");
            throw new Fail(402, "The payment was not made: " + s(t, "payment_code") + " reports it unpaid.");
        });
        on("GET", "v1/users/CUS/(\\d+)/tesjor-coin-history", Auth.XAUTH, Money::history);
        on("GET", "v1/dataservice/tesjor-coin-programs/locations", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : Store.get().list("topup_locations")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("logo", url(s(l, "logo")));
                l.addProperty("banner", url(s(l, "banner")));
                a.add(l);
            }
            return page(a, r, 10);
        });
        on("GET", "v4/users/recent-transfer", Auth.XAUTH, r -> {
            JsonArray a = new JsonArray();
            JsonArray logs = Store.get().list("balance_logs");
            java.util.Set<Integer> seen = new java.util.HashSet<>();
            for (int k = logs.size() - 1; k >= 0; k--) {
                JsonObject l = logs.get(k).getAsJsonObject();
                if (i(l, "user_id") != r.uid() || !"TRF".equals(s(l, "source")) || d(l, "amount") >= 0 || !seen.add(i(l, "other_id"))) continue;
                JsonObject u = Store.get().byId("users", i(l, "other_id"));
                a.add(o("id", i(u, "id"), "uid", s(u, "uid"), "full_name", fullName(u), "file_name", photo(u), "created_date", s(l, "created_date")));
            }
            return o("data", a);
        });
        on("POST", "v1/users/CUS/(\\d+)/balances/(\\d+)", Auth.XAUTH, Money::transfer);
        on("GET", "v1/users/loyalty-points", Auth.XAUTH, Money::loyalty);
        on("GET", "v2/users/loyalty-histories", Auth.XAUTH, r -> {
            JsonArray a = new JsonArray();
            JsonArray all = Store.get().list("loyalty_logs");
            for (int k = all.size() - 1; k >= 0; k--) if (i(all.get(k).getAsJsonObject(), "user_id") == r.uid()) a.add(all.get(k));
            return page(a, r, 20);
        });
        on("GET", "v2/dataservice/loyalty-programs/(\\d+)", Auth.TOKEN, r -> {
            JsonObject p = program(r.pi(0));
            JsonArray a = new JsonArray();
            for (JsonElement e : ar(p, "items")) {
                JsonObject it = e.getAsJsonObject().deepCopy();
                it.addProperty("logo_file_name", url(s(it, "logo")));
                a.add(it);
            }
            return o("data", a, "enabled_charity", b(p, "is_enabled_charity"), "is_enabled_charity", b(p, "is_enabled_charity"), "name", s(p, "name"));
        });
        on("GET", "v1/users/CUS/redeem-qrs/(\\d+)", Auth.XAUTH, r -> {
            JsonObject it = item(r.pi(0));
            int pts = points(r.uid(), i(it, "brand_id"));
            if (pts < i(it, "redeem_point")) throw new Fail(400, "You do not have enough points for this reward.");
            Store.get().list("redeem_qrs").add(o("user_id", r.uid(), "item_id", i(it, "id"), "created_date", now()));
            return o("url", BASE + "files/", "name", "redeem-" + r.uid() + "-" + i(it, "id") + ".png");
        });
        on("GET", "v1/users/loyalty/donates/(\\d+)", Auth.XAUTH, r -> {
            JsonObject p = program(r.pi(0));
            return o("donate_place", ar(p, "donate_places"), "message", s(p, "donate_message", ""),
                    "available_points", points(r.uid(), r.pi(0)), "points_to_1dolla", i(p, "points_to_1dolla"));
        });
        on("POST", "v1/users/loyalty/donates/(\\d+)", Auth.XAUTH, Money::donate);
        on("GET", "v1/users/(\\w+)/(\\d+)/user_coupons", Auth.XAUTH, Money::myCoupons);
        on("GET", "v1/dataservice/coupon-programs/available-coupon", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : Store.get().list("coupon_programs")) {
                JsonObject c = e.getAsJsonObject(), b = Store.get().byId("brands", i(c, "brand_id"));
                a.add(o("brand_id", i(b, "id"), "name", s(b, "name"), "file_name", url(s(b, "logo")), "brand_category_names", Browse.catNames(b),
                        "list_menu_category_cd", Browse.catNames(b), "begin_credit_amt", d(c, "begin_credit_amt"), "remain_credit_amt", d(c, "remain_credit_amt")));
            }
            return page(a, r, 10);
        });
        on("GET", "v4/auctions", Auth.EITHER, Money::auctions);
        on("GET", "v4/auctions/(\\d+)", Auth.EITHER, r -> auction(auctionOf(r.pi(0)), r.user));
        on("POST", "v4/auctions/(\\d+)/bids", Auth.EITHER, Money::bid);
    }

    // ---- balances ----

    static void move(JsonObject u, double amount, String source, String message, int otherId) {
        u.addProperty("balance", round2(d(u, "balance") + amount));
        Store.get().add("balance_logs", o("user_id", i(u, "id"), "amount", round2(amount), "source", source, "message", message,
                "other_id", otherId, "created_date", now()));
    }

    static void checkPassword(JsonObject u, String pw) {
        if (pw == null || !pw.trim().equals(s(u, "password_hash"))) throw new Fail(400, "The password entered is incorrect.");
    }

    private static Object transfer(Req r) {
        JsonObject me = r.me(), b = r.json();
        if (r.pi(0) != r.uid()) throw new Fail(403, "You can only send your own coins.");
        JsonObject to = Store.get().byId("users", r.pi(1));
        if (to == null) throw new Fail(404, "The receiver does not exist.");
        if (to == me) throw new Fail(400, "You can not transfer to yourself.");
        checkPassword(me, s(b, "password"));
        double amt = round2(d(b, "transfer_amt"));
        if (amt <= 0) throw new Fail(400, "Please ensure that your point to transfer is larger than 0.");
        if (amt > d(me, "balance")) throw new Fail(400, "You don't have enough balance.");
        move(me, -amt, "TRF", "Transfer to " + fullName(to), i(to, "id"));
        move(to, amt, "TRF", "Transfer from " + fullName(me), i(me, "id"));
        Store.get().add("notifications", o("user_id", i(to, "id"), "notification_type_cd", "NTT", "reference_id", 0,
                "title", "Tesjor coins", "message", fullName(me) + " sent you " + amt + " coins.", "is_read", false, "created_date", now()));
        return o("message", "Transferred " + amt + " coins to " + fullName(to) + ".", "balance_amt", d(me, "balance"));
    }

    private static Object history(Req r) {
        if (r.pi(0) != r.uid()) throw new Fail(403, "Not your history.");
        long from = r.q("start_date") == null ? 0 : parse(r.q("start_date")), to = r.q("end_date") == null ? Long.MAX_VALUE : parse(r.q("end_date")) + 86399999L;
        String src = r.q("balance_log_source_cd");
        JsonArray a = new JsonArray(), all = Store.get().list("balance_logs");
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject l = all.get(k).getAsJsonObject();
            long t = parse(s(l, "created_date"));
            if (i(l, "user_id") != r.uid() || t < from || t > to || src != null && !src.equals(s(l, "source"))) continue;
            a.add(o("balance_amt", String.valueOf(d(l, "amount")), "message", s(l, "message"), "created_date", s(l, "created_date"),
                    "transaction_message", s(l, "message"), "balance_log_message", s(l, "source"), "balance_log_source_cd", s(l, "source")));
        }
        return page(a, r, 20);
    }

    // ---- payments ----

    static JsonArray providers(boolean topup) {
        JsonArray a = new JsonArray();
        for (JsonElement e : Store.get().list("payment_providers")) {
            JsonObject p = e.getAsJsonObject();
            if (!topup || b(p, "topup")) a.add(p);
        }
        return a;
    }

    static JsonObject provider(String code, boolean topup) {
        for (JsonElement e : providers(topup)) if (s(e.getAsJsonObject(), "billing_method_cd").equals(code)) return e.getAsJsonObject();
        throw new Fail(400, "This payment method is not available.");
    }

    static String gatewayUrl(JsonObject p, String txid) {
        return BASE + "payment/" + s(p, "billing_method_cd").toLowerCase() + "/" + txid;
    }

    static JsonObject byUid(String uid, Req r) {
        JsonObject o = Store.get().find("orders", x -> s(x, "uid").equals(uid) || String.valueOf(i(x, "id")).equals(uid));
        if (o == null) throw new Fail(404, "No such order.");
        if (!Orders.isMember(o, r.uid())) throw new Fail(403, "You are not a member of this order.");
        return Orders.order(i(o, "id"));
    }

    private static String firstCoupon(JsonObject b) {
        JsonElement c = b.get("coupon_uids");
        if (c == null || c.isJsonNull()) return null;
        if (c.isJsonArray()) return c.getAsJsonArray().size() == 0 ? null : c.getAsJsonArray().get(0).getAsString();
        String v = c.getAsString().replaceAll("[\\[\\]\" ]", "");
        return v.isEmpty() ? null : v.split(",")[0];
    }

    private static Object execute(Req r) {
        JsonObject b = r.json(), o = byUid(s(b, "order_id"), r);
        if (!"APR".equals(s(o, "status"))) throw new Fail(400, "This order can not be paid now.");
        JsonObject p = provider(s(b, "payment_code"), false);
        String txid = String.valueOf(Store.get().nextId("payments"));
        Store.get().add("payments", o("id", Integer.parseInt(txid), "txid", txid, "order_id", i(o, "id"), "user_id", r.uid(), "payment_code", s(p, "billing_method_cd"),
                "coupon_uid", firstCoupon(b), "status", "PEN", "created_date", now()));
        String code = s(p, "billing_method_cd");
        return o("txid", Integer.parseInt(txid), "instructions", "WIG VPC ABA PIPAY".contains(code) ? gatewayUrl(p, txid) : "Enter the code sent by " + s(p, "name") + ".",
                "message", "Payment started with " + s(p, "name") + ".");
    }

    private static Object completePayment(Req r) {
        JsonObject b = r.json(), o = byUid(s(b, "order_id"), r), me = r.me();
        if (!"APR".equals(s(o, "status"))) throw new Fail(400, "This order can not be paid now.");
        if (i(b, "is_khmer_wallet") != 1) {
            JsonObject pay = Store.get().find("payments", x -> s(x, "txid").equals(s(b, "txid")));
            if (pay == null || i(pay, "order_id") != i(o, "id")) throw new Fail(404, "No such payment.");
            throw new Fail(402, "The payment was not made: " + s(pay, "payment_code") + " reports it unpaid.");
        }
        checkPassword(me, s(b, "security_code"));
        String coupon = firstCoupon(b);
        double total = d(Orders.price(o, coupon), "sub_total_amt");
        if (total > d(me, "balance")) throw new Fail(400, "You don't have enough balance.");
        move(me, -total, "PAY", "Payment of order " + s(o, "uid"), 0);
        return o("response", complete(i(o, "id"), coupon, true));
    }

    /** Marks an order paid: coupon used, loyalty points earned, spin pool opened, PAYMENT_COMPLETE sent. */
    static JsonObject complete(int orderId, String couponUid, boolean wallet) {
        Store st = Store.get();
        JsonObject o = Orders.order(orderId);
        JsonObject price = Orders.price(o, couponUid);
        if (!price.get("coupon_uid").isJsonNull()) {
            JsonObject c = st.find("coupons", x -> s(x, "coupon_uid").equals(s(price, "coupon_uid")));
            c.addProperty("coupon_remaining_amt", round2(d(c, "coupon_remaining_amt") - d(price, "total_coupon_to_pay_amt")));
        }
        o.addProperty("status", "COM");
        o.add("paid", price);
        o.addProperty("paid_with_khmer_wallet", wallet);
        int payer = i(o, "created_by"), pts = (int) d(price, "sub_total_amt");
        JsonObject prog = st.find("loyalty_programs", p -> i(p, "brand_id") == i(o, "brand_id"));
        if (prog != null && b(prog, "is_enabled_loyalty")) {
            addPoints(payer, i(o, "brand_id"), pts, "EARN", "Order " + s(o, "uid"));
        } else pts = 0;
        if (st.find("coupon_programs", c -> i(c, "brand_id") == i(o, "brand_id") && d(c, "remain_credit_amt") > 0) != null || remainingCredit() > 0) {
            st.add("spins", o("transaction_id", orderId, "user_id", payer, "status", "OPEN"));
        }
        JsonObject ev = Orders.event(o, "Your payment for order " + s(o, "uid") + " is complete.");
        ev.add("loyalty", o("point_earned", pts, "unused_point_restaurant", prog == null ? 0 : points(payer, i(o, "brand_id")),
                "unused_point_tesjor", (int) d(st.byId("users", payer), "balance")));
        ev.addProperty("paid_with_khmer_wallet", wallet);
        for (int u : Orders.members(o)) {
            StubServer.emitOnAuth(u, "PAYMENT_COMPLETE", ev);
            Orders.notify(u, "NSP", o, "Payment complete", s(ev, "message"));
        }
        return ev;
    }

    static JsonObject groupPay(JsonObject o) {
        Store st = Store.get();
        double total = d(Orders.price(o, null), "sub_total_amt");
        int[] mem = Orders.members(o);
        JsonArray users = new JsonArray();
        for (int u : mem) {
            JsonObject usr = st.byId("users", u);
            double own = 0;
            for (JsonElement e : ar(o, "lines")) {
                JsonObject l = e.getAsJsonObject();
                if (i(l, "user_id") == u) own += d(l, "discount_price") * i(l, "qty");
            }
            users.add(o("user_id", u, "full_name", fullName(usr), "file_name", photo(usr), "order_amt", round2(own),
                    "payment_amt", d(obj(o, "shares"), String.valueOf(u))));
        }
        return o("equal_amt", round2(total / Math.max(1, mem.length)), "coupon_uid", s(o, "coupon_uid", ""), "sub_total_amt", total, "users", users);
    }

    static Object makeGroupPay(Req r) {
        JsonObject o = Orders.member(r), b = r.json(), me = r.me();
        if (!"APR".equals(s(o, "status"))) throw new Fail(400, "This order can not be paid now.");
        boolean couponChange = false;
        if (b.has("coupon_uid")) {
            String cu = s(b, "coupon_uid");
            if (cu != null && !cu.isEmpty() && usableCoupon(cu, o) == null) throw new Fail(400, "This coupon can not be used for this order.");
            couponChange = !String.valueOf(cu).equals(String.valueOf(s(o, "coupon_uid")));
            if (cu == null || cu.isEmpty()) o.remove("coupon_uid");
            else o.addProperty("coupon_uid", cu);
        }
        if (b.has("payment_amt")) {
            double amt = round2(d(b, "payment_amt"));
            if (amt < 0) throw new Fail(400, "Invalid amount.");
            if (amt > d(me, "balance")) throw new Fail(400, "You don't have enough balance.");
            JsonObject shares = obj(o, "shares");
            shares.addProperty(String.valueOf(r.uid()), amt);
            o.add("shares", shares);
        }
        JsonObject ev = o("id", i(o, "id"), "user_id", r.uid(), "payment_amt", d(obj(o, "shares"), String.valueOf(r.uid())),
                "coupon_uid", s(o, "coupon_uid"), "is_coupon_change", couponChange, "image", photo(me),
                "html", "<b>" + fullName(me) + "</b> will pay $" + d(obj(o, "shares"), String.valueOf(r.uid())), "text", fullName(me),
                "time", now(), "message", fullName(me) + " updated the group payment.", "notification_message", fullName(me) + " updated the group payment.",
                "notification_type_cd", "NGP");
        Orders.tell(o, 0, "GROUP_PAY", ev);
        return groupPay(o);
    }

    private static Object groupPayTesjor(Req r) {
        JsonObject b = r.json(), me = r.me();
        JsonObject o = byUid(s(b, "order_UID") != null ? s(b, "order_UID") : s(b, "order_id"), r);
        if (i(o, "created_by") != r.uid()) throw new Fail(403, "Only the owner of the order can pay.");
        if (!"APR".equals(s(o, "status"))) throw new Fail(400, "This order can not be paid now.");
        checkPassword(me, s(b, "password"));
        double total = d(Orders.price(o, null), "sub_total_amt"), sum = 0;
        JsonObject shares = obj(o, "shares");
        for (int u : Orders.members(o)) {
            double sh = d(shares, String.valueOf(u));
            if (sh > d(Store.get().byId("users", u), "balance")) throw new Fail(400, fullName(Store.get().byId("users", u)) + " doesn't have enough balance.");
            sum += sh;
        }
        if (Math.abs(round2(sum) - total) > 0.005) throw new Fail(400, "Sorry. You and your friends haven't shared enough money yet.");
        for (int u : Orders.members(o)) {
            double sh = d(shares, String.valueOf(u));
            if (sh > 0) move(Store.get().byId("users", u), -sh, "PAY", "Group payment of order " + s(o, "uid"), 0);
        }
        return o("response", complete(i(o, "id"), null, true));
    }

    // ---- coupons and spin ----

    static boolean usable(JsonObject c, JsonObject order) {
        return d(c, "coupon_remaining_amt") > 0 && (i(c, "brand_id") == 0 || i(c, "brand_id") == i(order, "brand_id"))
                && parse(s(c, "expired_date", "2999-01-01")) > System.currentTimeMillis();
    }

    /** The coupon of a member of the order, if it can pay for this order. */
    static JsonObject usableCoupon(String uid, JsonObject order) {
        JsonObject c = Store.get().find("coupons", x -> uid.equals(s(x, "coupon_uid")));
        return c != null && Orders.isMember(order, i(c, "user_id")) && usable(c, order) ? c : null;
    }

    static double remainingCredit() {
        double t = 0;
        for (JsonElement e : Store.get().list("coupon_programs")) t += d(e.getAsJsonObject(), "remain_credit_amt");
        return round2(t);
    }

    private static Object myCoupons(Req r) {
        if (r.pi(1) != r.uid()) throw new Fail(403, "Not your coupons.");
        Store st = Store.get();
        JsonArray a = new JsonArray();
        for (JsonElement e : st.list("coupons")) {
            JsonObject c = e.getAsJsonObject(), b = st.byId("brands", i(c, "brand_id"));
            boolean act = d(c, "coupon_remaining_amt") > 0 && parse(s(c, "expired_date", "2999-01-01")) > System.currentTimeMillis();
            if (i(c, "user_id") != r.uid() || "ACT".equals(r.q("status_cd")) && !act) continue;
            a.add(o("id", i(c, "id"), "brand_id", i(c, "brand_id"), "brand_name", s(b, "name"), "coupon_uid", s(c, "coupon_uid"),
                    "coupon_amt", d(c, "coupon_amt"), "coupon_remaining_amt", d(c, "coupon_remaining_amt"), "logo_file_name", s(b, "logo"),
                    "banner_file_name", s(b, "banner"), "coupon_banner_file_name", s(b, "banner"), "url", BASE + "files/",
                    "expired_date", s(c, "expired_date"), "transaction_type_cd", s(b, "transaction_type_cd")));
        }
        JsonObject p = page(a, r, 20);
        if (ar(p, "data").size() == 0) throw new Fail(404, "No Data Available.");
        return p;
    }

    private static JsonObject spinOf(Req r) {
        JsonObject sp = Store.get().find("spins", x -> i(x, "transaction_id") == r.pi(0) && i(x, "user_id") == r.uid());
        if (sp == null) throw new Fail(404, "There is no spin for this order.");
        return sp;
    }

    private static Object spinPool(Req r) {
        JsonObject sp = spinOf(r);
        if (!"OPEN".equals(s(sp, "status"))) throw new Fail(400, "You already used the spin of this order.");
        Store st = Store.get();
        JsonArray pool = new JsonArray(), brands = new JsonArray();
        for (JsonElement e : st.list("coupon_programs")) {
            JsonObject c = e.getAsJsonObject(), b = st.byId("brands", i(c, "brand_id"));
            if (d(c, "remain_credit_amt") <= 0) continue;
            brands.add(o("id", i(b, "id"), "name", s(b, "name"), "photo_url", url(s(b, "logo"))));
            for (JsonElement v : ar(c, "spin_pool")) if (!contains(pool, v.getAsDouble())) pool.add(v);
        }
        if (!sp.has("price") && brands.size() > 0) {
            sp.addProperty("price", pool.get(RND.nextInt(pool.size())).getAsDouble());
            sp.addProperty("brand_id", i(brands.get(RND.nextInt(brands.size())).getAsJsonObject(), "id"));
        }
        return o("transaction_id", r.pi(0), "brand_id", i(sp, "brand_id"), "price", d(sp, "price"), "spin_pools", pool, "brand_pools", brands,
                "losing_message", brands.size() == 0 ? "No coupon is left this month." : null);
    }

    private static boolean contains(JsonArray a, double v) {
        for (JsonElement e : a) if (e.getAsDouble() == v) return true;
        return false;
    }

    private static Object spin(Req r) {
        JsonObject sp = spinOf(r);
        if (!"OPEN".equals(s(sp, "status"))) throw new Fail(400, "You already used the spin of this order.");
        if (!sp.has("price")) spinPool(r);
        Store st = Store.get();
        JsonObject prog = st.find("coupon_programs", c -> i(c, "brand_id") == i(sp, "brand_id"));
        if (prog == null) throw new Fail(400, "No coupon is left this month.");
        double amt = Math.min(d(sp, "price"), d(prog, "remain_credit_amt"));
        prog.addProperty("remain_credit_amt", round2(d(prog, "remain_credit_amt") - amt));
        sp.addProperty("status", "USED");
        JsonObject b = st.byId("brands", i(sp, "brand_id"));
        String exp = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000));
        JsonObject c = st.add("coupons", o("user_id", r.uid(), "brand_id", i(b, "id"), "coupon_uid", "CP" + token().substring(0, 8).toUpperCase(),
                "coupon_amt", amt, "coupon_remaining_amt", amt, "expired_date", exp));
        StubServer.emitOnAuth(r.uid(), "COUPON", o("image", url(s(b, "logo")), "message", "You won a $" + amt + " coupon at " + s(b, "name") + "!", "coupon_amt", amt));
        return o("message", "You won a $" + amt + " coupon at " + s(b, "name") + "!", "coupon_uid", s(c, "coupon_uid"), "coupon_amt", amt,
                "brand_id", i(b, "id"), "brand_name", s(b, "name"));
    }

    // ---- loyalty ----

    static JsonObject program(int brandId) {
        JsonObject p = Store.get().find("loyalty_programs", x -> i(x, "brand_id") == brandId);
        if (p == null) throw new Fail(404, "This restaurant has no loyalty program.");
        return p;
    }

    static JsonObject item(int id) {
        for (JsonElement e : Store.get().list("loyalty_programs")) {
            for (JsonElement it : ar(e.getAsJsonObject(), "items")) {
                if (i(it.getAsJsonObject(), "id") == id) {
                    JsonObject x = it.getAsJsonObject().deepCopy();
                    x.addProperty("brand_id", i(e.getAsJsonObject(), "brand_id"));
                    return x;
                }
            }
        }
        throw new Fail(404, "No such reward.");
    }

    static int points(int user, int brand) {
        JsonObject p = Store.get().find("loyalty_points", x -> i(x, "user_id") == user && i(x, "brand_id") == brand);
        return p == null ? 0 : i(p, "points");
    }

    static void addPoints(int user, int brand, int pts, String type, String what) {
        Store st = Store.get();
        JsonObject p = st.find("loyalty_points", x -> i(x, "user_id") == user && i(x, "brand_id") == brand);
        if (p == null) p = st.add("loyalty_points", o("user_id", user, "brand_id", brand, "points", 0, "earned_all_time", 0));
        p.addProperty("points", i(p, "points") + pts);
        if (pts > 0) p.addProperty("earned_all_time", i(p, "earned_all_time") + pts);
        JsonObject prog = program(brand), b = st.byId("brands", brand);
        st.add("loyalty_logs", o("user_id", user, "point_used", pts, "created_date", now(), "loyalty_type", type, "merchant_name", s(b, "name"),
                "merchant_logo", url(s(b, "logo")), "loyalty_name", what, "loyalty_logo", url(s(prog, "logo"))));
    }

    private static Object loyalty(Req r) {
        Store st = Store.get();
        JsonArray a = new JsonArray();
        int total = 0;
        for (JsonElement e : st.list("loyalty_programs")) {
            JsonObject p = e.getAsJsonObject(), b = st.byId("brands", i(p, "brand_id"));
            JsonObject up = st.find("loyalty_points", x -> i(x, "user_id") == r.uid() && i(x, "brand_id") == i(p, "brand_id"));
            if (up == null) continue;
            total += i(up, "points");
            a.add(o("id", i(b, "id"), "name", s(b, "name"), "url", BASE + "files/", "logo_file_name", s(b, "logo"), "banner_file_name", s(b, "banner"),
                    "list_menu_category_cd", Browse.catNames(b), "earned_all_time", i(up, "earned_all_time"), "point_earned", i(up, "points"),
                    "is_enabled_charity", b(p, "is_enabled_charity") ? 1 : 0, "is_enabled_loyalty", b(p, "is_enabled_loyalty") ? 1 : 0,
                    "points_to_1dolla", i(p, "points_to_1dolla")));
        }
        JsonObject pg = page(a, r, 20);
        return o("unused_points", total, "total_points", total, "point_earned", pg.get("data"), "meatadata", pg.get("metadata"));
    }

    private static Object donate(Req r) {
        JsonObject p = program(r.pi(0)), b = r.json();
        if (!b(p, "is_enabled_charity")) throw new Fail(400, "This restaurant takes no donations.");
        JsonObject place = null;
        for (JsonElement e : ar(p, "donate_places")) if (i(e.getAsJsonObject(), "id") == i(b, "donate_place_id")) place = e.getAsJsonObject();
        if (place == null) throw new Fail(400, "Please choose where to donate.");
        int pts = i(b, "donate_points");
        if (pts <= 0) throw new Fail(400, "Please enter the points to donate.");
        if (pts > points(r.uid(), r.pi(0))) throw new Fail(400, "You don't have enough points.");
        addPoints(r.uid(), r.pi(0), -pts, "DONATE", "Donation to " + s(place, "name"));
        return o("message", "Thank you! You donated " + pts + " points to " + s(place, "name") + ".");
    }

    static void redeemItem(int user, int itemId) {
        JsonObject it = item(itemId);
        JsonObject qr = Store.get().find("redeem_qrs", x -> i(x, "user_id") == user && i(x, "item_id") == itemId);
        if (qr == null) throw new IllegalStateException("No redeem QR was shown for this reward");
        if (points(user, i(it, "brand_id")) < i(it, "redeem_point")) throw new IllegalStateException("Not enough points");
        addPoints(user, i(it, "brand_id"), -i(it, "redeem_point"), "REDEEM", s(it, "name"));
        Store.get().list("redeem_qrs").remove(qr);
        StubServer.emit("auth", user, "REDEEM_ITEM", o("item_object", o("id", itemId, "name", s(it, "name"))));
    }

    // ---- auctions ----

    static JsonObject auctionOf(int id) {
        JsonObject a = timed(Store.get().need("auctions", id));
        started(a);
        if (!b(a, "ended") && System.currentTimeMillis() >= (long) d(a, "end_ms")) endAuction(id);
        return a;
    }

    static JsonArray lastBidders(JsonObject a) {
        JsonArray out = new JsonArray(), bids = ar(a, "bids");
        for (int k = bids.size() - 1; k >= 0 && out.size() < 5; k--) {
            JsonObject bd = bids.get(k).getAsJsonObject(), u = Store.get().byId("users", i(bd, "user_id"));
            out.add(o("user_id", i(u, "id"), "full_name", fullName(u), "file_name", photo(u), "bid_amt", i(bd, "bid_amt"), "created_date", s(bd, "created_date")));
        }
        return out;
    }

    static JsonObject highest(JsonObject a) {
        JsonArray bids = ar(a, "bids");
        return bids.size() == 0 ? null : bids.get(bids.size() - 1).getAsJsonObject();
    }

    static JsonObject auction(JsonObject a, JsonObject user) {
        long now = System.currentTimeMillis();
        JsonObject hi = highest(a), winner = hi == null ? null : Store.get().byId("users", i(hi, "user_id"));
        int me = user == null ? 0 : i(user, "id"), myLast = 0;
        for (JsonElement e : ar(a, "bids")) if (i(e.getAsJsonObject(), "user_id") == me) myLast = i(e.getAsJsonObject(), "bid_amt");
        boolean ended = b(a, "ended");
        return o("id", i(a, "id"), "name", s(a, "name"), "description", s(a, "description"), "bid_description", s(a, "bid_description"),
                "redeem_description", s(a, "redeem_description"), "entrance_fee_amt", i(a, "entrance_fee_amt"),
                "entrance_fee_description", s(a, "entrance_fee_description"), "minimum_bid_amt", i(a, "minimum_bid_amt"),
                "highest_bid", hi == null ? 0 : i(hi, "bid_amt"), "my_last_bid", myLast, "tesjor_point", user == null ? 0 : (int) d(user, "balance"),
                "start_in", Math.max(0, ((long) d(a, "start_ms") - now) / 1000), "end_in", ended ? -1 : Math.max(0, ((long) d(a, "end_ms") - now) / 1000),
                "start_date", iso((long) d(a, "start_ms")), "end_date", iso((long) d(a, "end_ms")),
                "is_winner", ended && winner != null && i(winner, "id") == me, "full_name", ended && winner != null ? fullName(winner) : "",
                "file_name", ended && winner != null ? photo(winner) : "", "share_link", BASE + "admin/auction?type=auction&auction_id=" + i(a, "id"),
                "banner", img(s(a, "banner")), "logo", img(s(a, "logo")), "last_bidders", lastBidders(a));
    }

    private static Object auctions(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.get().list("auctions")) {
            JsonObject a = auctionOf(i(e.getAsJsonObject(), "id"));
            if ("ACT".equals(r.q("status_cd")) && b(a, "ended")) continue;
            out.add(auction(a, r.user));
        }
        return page(out, r, 10);
    }

    static Object bid(Req r) {
        JsonObject me = r.me(), a = auctionOf(r.pi(0));
        long now = System.currentTimeMillis();
        if (now < (long) d(a, "start_ms")) throw new Fail(400, "The auction has not started yet.");
        if (b(a, "ended")) throw new Fail(400, "The auction has ended.");
        int amt = i(r.json(), "bid_amt");
        JsonObject hi = highest(a);
        if (amt <= 0) throw new Fail(400, "Please enter bid amount!");
        if (hi != null && i(hi, "user_id") == r.uid()) throw new Fail(400, "You are the highest bidder!");
        if (amt < i(a, "minimum_bid_amt")) throw new Fail(400, "Please bid higher than minimum bid!");
        if (hi != null && amt <= i(hi, "bid_amt")) throw new Fail(400, "Please bid higher!");
        if (amt > d(me, "balance")) throw new Fail(400, "You do not have enough point to bid!");
        move(me, -amt, "AUC", "Bid on " + s(a, "name"), 0);
        if (hi != null) {
            JsonObject prev = Store.get().byId("users", i(hi, "user_id"));
            move(prev, i(hi, "bid_amt"), "AUC", "Outbid on " + s(a, "name") + ": bid returned", 0);
            StubServer.emit("auth", i(prev, "id"), "AUCTION_BID", o("id", i(a, "id"), "tesjor_point", (int) d(prev, "balance")));
        }
        ar(a, "bids").add(o("user_id", r.uid(), "bid_amt", amt, "created_date", iso(now)));
        JsonObject view = auction(a, me);
        StubServer.broadcast("AUCTION_BID", o("id", i(a, "id"), "highest_bid", amt, "end_in", view.get("end_in"), "last_bidders", lastBidders(a)));
        StubServer.emit("auth", r.uid(), "AUCTION_BID_SELF", o("id", i(a, "id"), "tesjor_point", (int) d(me, "balance"), "my_last_bid", amt));
        return o("message", "Your bid of " + amt + " is the highest.", "bid_amt", amt);
    }

    static void startAuction(int id) {
        JsonObject a = timed(Store.get().need("auctions", id));
        long now = System.currentTimeMillis();
        if (now < (long) d(a, "start_ms")) a.addProperty("start_ms", now);
        started(a);
    }

    private static void started(JsonObject a) {
        if (b(a, "started") || System.currentTimeMillis() < (long) d(a, "start_ms")) return;
        a.addProperty("started", true);
        StubServer.broadcast("auth", "AUCTION_START", o("id", i(a, "id"), "end_in", Math.max(0, ((long) d(a, "end_ms") - System.currentTimeMillis()) / 1000)));
    }

    private static JsonObject timed(JsonObject a) {
        if (!a.has("start_ms")) {
            a.addProperty("start_ms", System.currentTimeMillis() + 1000L * i(a, "start_in_s"));
            a.addProperty("end_ms", System.currentTimeMillis() + 1000L * i(a, "end_in_s"));
            a.addProperty("started", i(a, "start_in_s") <= 0);
        }
        return a;
    }

    static void endAuction(int id) {
        JsonObject a = timed(Store.get().need("auctions", id));
        if (b(a, "ended")) return;
        a.addProperty("ended", true);
        a.addProperty("end_ms", Math.min((long) d(a, "end_ms"), System.currentTimeMillis()));
        JsonObject hi = highest(a), w = hi == null ? null : Store.get().byId("users", i(hi, "user_id"));
        StubServer.broadcast("AUCTION_END", u -> o("id", id, "is_winner", w != null && u == i(w, "id"), "full_name", fullName(w), "file_name", photo(w)));
        if (w != null) {
            Store.get().add("notifications", o("user_id", i(w, "id"), "notification_type_cd", "NAE", "reference_id", id, "title", s(a, "name"),
                    "message", "You won the auction " + s(a, "name") + "!", "is_read", false, "created_date", now()));
        }
    }
}
