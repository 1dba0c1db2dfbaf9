// Stand-in for the Tesjor web service's reference data and browsing endpoints: main screen, keywords, languages,
// code tables, countries/states/cities, support, ads, tutorials, feedback, brands, merchants, menus, delivery zones.
package stubs.server;

import static stubs.server.Api.on;
import static stubs.server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import stubs.server.Api.Auth;
import stubs.server.Api.Fail;
import stubs.server.Api.Req;

/**
 * Registers the browsing routes, which turn Store lists such as brands, merchants, menus,
 * countries, ads and promotions into the served JSON shapes through shared builders like brand(),
 * merchant(), menuItem() and menuDetail(). List routes filter on query parameters and then call
 * sort(), which orders rows by a "field[-],field" list. sort() compares two values as numbers when
 * both parse as numbers and as case-insensitive text otherwise, then passes the rows to page()
 * with a per-route default size. Nested routes check their path ids through merchantOf() and
 * menuOf(), which throw 404 when the merchant or menu does not belong to the brand in the path.
 * distance() gives haversine kilometres from the query's latitude and longitude, rounded by
 * round2, or 0 when either value is missing.
 */
final class Browse {
    static void routes() {
        on("GET", "v4/main-screens", Auth.EITHER, Browse::mainScreen);
        on("GET", "v4/app_keywords/list", Auth.TOKEN, r -> o("version", s(db(), "app_keyword_version"), "data", obj(db(), "app_keywords")));
        on("GET", "v1/utils/languages/list", Auth.TOKEN, r -> o("data", st().list("languages")));
        on("GET", "v2/utils/code-table", Auth.TOKEN, r -> o("version", s(db(), "code_table_version"), "data", st().list("code_tables")));
        on("GET", "v1/utils/code-tables/list/([a-z_]+)/code-table-items", Auth.TOKEN, r -> {
            JsonObject t = st().find("code_tables", x -> r.p[0].equals(s(x, "code")));
            if (t == null) throw new Fail(404, "No such code table.");
            return o("data", ar(t, "item_code"));
        });
        on("GET", "v1/utils/billing-method", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st().list("payment_providers")) a.add(o("billing_method_cd", s(e.getAsJsonObject(), "billing_method_cd")));
            return o("version", "1", "data", a);
        });
        on("GET", "v1/utils/country_code", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st().list("countries")) {
                JsonObject c = e.getAsJsonObject();
                a.add(o("name", s(c, "country_name"), "alpha2Code", s(c, "country_code"), "callingCodes", s(c, "telephone_code")));
            }
            return o("data", a);
        });
        on("GET", "v1/utils/countrys", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st().list("countries")) {
                JsonObject c = e.getAsJsonObject();
                a.add(o("id", i(c, "id"), "country_name", s(c, "country_name"), "country_code", s(c, "country_code"),
                        "telephone_code", s(c, "telephone_code")));
            }
            return o("data", a);
        });
        on("GET", "v1/utils/countrys/(\\d+)/states", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : ar(st().need("countries", r.pi(0)), "states")) {
                JsonObject x = e.getAsJsonObject();
                a.add(o("id", i(x, "id"), "state_name", s(x, "state_name"), "state_code", s(x, "state_code"), "country_id", r.pi(0)));
            }
            return o("states", a);
        });
        on("GET", "v1/utils/countrys/(\\d+)/states/(\\d+)/citys", Auth.TOKEN, r -> {
            for (JsonElement e : ar(st().need("countries", r.pi(0)), "states")) {
                JsonObject x = e.getAsJsonObject();
                if (i(x, "id") != r.pi(1)) continue;
                JsonArray a = new JsonArray();
                for (JsonElement c : ar(x, "cities")) {
                    JsonObject cc = c.getAsJsonObject().deepCopy();
                    cc.addProperty("state_id", i(x, "id"));
                    a.add(cc);
                }
                return o("citys", a);
            }
            throw new Fail(404, "No such state.");
        });
        on("GET", "support", Auth.TOKEN, r -> obj(db(), "support"));
        on("GET", "v4/advertisements", Auth.TOKEN, Browse::ads);
        on("GET", "v4/tutorials", Auth.TOKEN, r -> {
            String type = r.q.getOrDefault("type", "app");
            JsonArray a = st().filter("tutorials", t -> type.equals(s(t, "type", "app")));
            for (JsonElement e : a) e.getAsJsonObject().addProperty("banner_file_name", url(s(e.getAsJsonObject(), "banner")));
            return o("data", a);
        });
        on("POST", "v4/feedback", Auth.TOKEN, r -> {
            JsonObject f = st().add("feedback", r.json().deepCopy());
            f.addProperty("created_date", now());
            return o("message", "Thank you for your feedback.", "id", i(f, "id"));
        });
        on("GET", "v4/brands", Auth.EITHER, Browse::brands);
        on("GET", "v4/brands/(\\d+)", Auth.EITHER, r -> brand(st().need("brands", r.pi(0)), r));
        on("GET", "v4/brand_categories", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st().list("brand_categories")) {
                JsonObject c = e.getAsJsonObject();
                int id = i(c, "id");
                a.add(o("id", id, "name", s(c, "name"), "total_brand", st().filter("brands", b -> hasCat(b, id)).size()));
            }
            sort(a, r.q.getOrDefault("order", "name"));
            return page(a, r, 1000);
        });
        on("GET", "v4/brands/(\\d+)/merchants", Auth.EITHER, r -> {
            JsonArray a = new JsonArray();
            String tt = r.q("transaction_type_cd");
            for (JsonElement e : st().filter("merchants", m -> i(m, "brand_id") == r.pi(0) && (tt == null || obj(m, "transaction_types").has(tt)))) {
                JsonObject m = e.getAsJsonObject();
                a.add(o("id", i(m, "id"), "brand_id", i(m, "brand_id"), "name", s(m, "name"), "legal_name", s(m, "name"),
                        "logo", img(s(m, "logo")), "banner", img(s(m, "banner")), "distance", distance(m, r),
                        "latitude", d(m, "latitude"), "longitude", d(m, "longitude"), "street_address", s(m, "street_address")));
            }
            sort(a, "distance".equals(r.q("order")) ? "distance" : "legal_name");
            return page(a, r, 100);
        });
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)", Auth.EITHER, r -> merchant(merchantOf(r), r));
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)/photos", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : ar(merchantOf(r), "photos")) a.add(url(e.getAsString()));
            return o("photo_galleries", a);
        });
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)/videos", Auth.TOKEN, r -> o("video_galleries", ar(merchantOf(r), "videos")));
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)/menus", Auth.EITHER, Browse::menus);
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)/menu_categories", Auth.EITHER, r -> {
            merchantOf(r);
            JsonArray a = new JsonArray();
            for (JsonElement e : st().list("menu_categories")) {
                JsonObject c = e.getAsJsonObject();
                if (st().find("menus", m -> i(m, "brand_id") == r.pi(0) && i(m, "menu_category_id") == i(c, "id")) != null)
                    a.add(o("menu_category_id", i(c, "id"), "name", s(c, "name")));
            }
            return a;
        });
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)/menus/(\\d+)", Auth.EITHER, r -> menuDetail(r, menuOf(r)));
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)/menus/(\\d+)/menu_groups", Auth.TOKEN, r -> menuDetail(r, menuOf(r)));
        on("GET", "v4/brands/(\\d+)/merchants/(\\d+)/delivery_zones", Auth.TOKEN, r -> {
            JsonObject m = merchantOf(r);
            JsonArray a = new JsonArray();
            for (JsonElement e : ar(m, "delivery_zones")) {
                JsonObject z = e.getAsJsonObject();
                a.add(o("id", i(z, "id"), "legal_name", s(m, "name"), "logo_file_name", url(s(m, "logo")),
                        "latitude", d(z, "latitude"), "longitude", d(z, "longitude"), "radius", d(z, "radius")));
            }
            return a;
        });
        on("GET", "v2/dataservice/merchants/RTR", Auth.EITHER, Browse::mapMerchants);
        on("GET", "v1/dataservice/merchants/RTR/promotions/banner", Auth.TOKEN, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st().list("promotions")) {
                JsonObject p = e.getAsJsonObject(), m = st().need("merchants", i(p, "merchant_id")), out = promotion(p);
                out.addProperty("legal_name", s(m, "name"));
                out.addProperty("logo", s(m, "logo"));
                out.addProperty("url", BASE + "files/");
                out.addProperty("expired_date", s(p, "end_date"));
                a.add(out);
            }
            return a;
        });
        on("GET", "v1/dataservice/merchants/RTR/(\\d+)/promotions/(\\d+)", Auth.TOKEN, r -> {
            JsonObject p = st().need("promotions", r.pi(1));
            if (i(p, "merchant_id") != r.pi(0)) throw new Fail(404, "No such promotion.");
            return promotion(p);
        });
    }

    /** A promotion as the detail route serves it; the banner list adds its merchant to it. */
    static JsonObject promotion(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.add("merchant_promotion_photo", o("url", BASE + "files/", "file_name", s(p, "file_name")));
        return out;
    }

    static Store st() {
        return Store.get();
    }

    static JsonObject db() {
        return Store.get().db;
    }

    private static Object mainScreen(Req r) {
        Store st = st();
        int u = r.uid();
        JsonObject out = o("app_keyword_version", s(db(), "app_keyword_version"), "code_table_version", s(db(), "code_table_version"),
                "advertisement_version", s(db(), "advertisement_version"),
                "total_unseen_notification", st.filter("notifications", n -> i(n, "user_id") == u && !b(n, "is_read")).size(),
                "total_com_order", Orders.count(u, "COM"), "total_apr_order", Orders.count(u, "APR"),
                "total_wat_upd_order", Orders.count(u, "WAT"), "total_unseen_chat", Social.unseenChats(u),
                "remaining_coupon_credit", Money.remainingCredit());
        if (db().has("app_android_version")) out.add("app_android_version", db().get("app_android_version"));
        return out;
    }

    private static Object ads(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : st().list("advertisements")) {
            JsonObject ad = e.getAsJsonObject().deepCopy(), b = st().byId("brands", i(ad, "brand_id"));
            ad.addProperty("banner", url(s(ad, "banner")));
            ad.addProperty("logo", url(s(ad, "logo")));
            if (b != null) {
                ad.add("brand", o("id", i(b, "id"), "name", s(b, "name"), "brand_category_names", catNames(b), "logo_file_name",
                        url(s(b, "logo")), "banner_file_name", url(s(b, "banner")), "transaction_type_cd", s(b, "transaction_type_cd"),
                        "color_code", s(b, "color_code")));
            }
            a.add(ad);
        }
        return o("version", s(db(), "advertisement_version"), "data", a);
    }

    static boolean hasCat(JsonObject b, int cat) {
        for (JsonElement e : ar(b, "category_ids")) if (e.getAsInt() == cat) return true;
        return false;
    }

    static String catNames(JsonObject b) {
        List<String> n = new ArrayList<>();
        for (JsonElement e : ar(b, "category_ids")) {
            JsonObject c = st().byId("brand_categories", e.getAsInt());
            if (c != null) n.add(s(c, "name"));
        }
        return String.join("|", n);
    }

    static JsonObject brand(JsonObject b, Req r) {
        int id = i(b, "id");
        return o("id", id, "name", s(b, "name"), "transaction_type_cd", s(b, "transaction_type_cd"), "logo", img(s(b, "logo")),
                "banner", img(s(b, "banner")), "color_code", s(b, "color_code"), "brand_category_names", catNames(b),
                "discount", b.get("discount"), "is_featured", b(b, "is_featured"), "is_vip", b(b, "is_vip"),
                "popularity", i(b, "popularity"), "is_popular", i(b, "popularity") >= 50,
                "total_merchant", st().filter("merchants", m -> i(m, "brand_id") == id).size());
    }

    private static Object brands(Req r) {
        String name = r.q("name") == null ? null : r.q("name").toLowerCase();
        String tt = r.q("transaction_type_cd");
        int cat = r.qi("brand_category_id", 0);
        boolean pop = r.qb("is_popular");
        JsonArray a = new JsonArray();
        for (JsonElement e : st().list("brands")) {
            JsonObject b = e.getAsJsonObject();
            if (name != null && !s(b, "name").toLowerCase().contains(name)) continue;
            if (tt != null && !("|" + s(b, "transaction_type_cd") + "|").contains("|" + tt + "|")) continue;
            if (cat > 0 && !hasCat(b, cat)) continue;
            if (pop && i(b, "popularity") < 50) continue;
            a.add(brand(b, r));
        }
        sort(a, r.q.getOrDefault("order", "popularity-,name"));
        return page(a, r, 10);
    }

    /** Sorts by "field[-],field[-]" ("-" = descending); numbers compare as numbers. */
    static void sort(JsonArray a, String order) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        Comparator<JsonObject> c = null;
        for (String f : order.split(",")) {
            boolean desc = f.endsWith("-");
            String k = f.replace("-", "").trim();
            Comparator<JsonObject> one = (x, y) -> {
                String sx = s(x, k, ""), sy = s(y, k, "");
                try {
                    return Double.compare(Double.parseDouble(sx), Double.parseDouble(sy));
                } catch (NumberFormatException ex) {
                    return sx.compareToIgnoreCase(sy);
                }
            };
            if (desc) one = one.reversed();
            c = c == null ? one : c.thenComparing(one);
        }
        if (c != null) l.sort(c);
        while (a.size() > 0) a.remove(0);
        for (JsonObject x : l) a.add(x);
    }

    static double distance(JsonObject m, Req r) {
        if (!r.q.containsKey("latitude") || !r.q.containsKey("longitude")) return 0;
        double la1 = Math.toRadians(Double.parseDouble(r.q("latitude")));
        double lo1 = Math.toRadians(Double.parseDouble(r.q("longitude")));
        double la2 = Math.toRadians(d(m, "latitude")), lo2 = Math.toRadians(d(m, "longitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
        return round2(6371 * 2 * Math.asin(Math.sqrt(h)));
    }

    static JsonObject merchantOf(Req r) {
        JsonObject m = st().need("merchants", r.pi(1));
        if (i(m, "brand_id") != r.pi(0)) throw new Fail(404, "No such merchant in this brand.");
        return m;
    }

    static JsonObject city(int cityId) {
        for (JsonElement c : st().list("countries")) {
            for (JsonElement s : ar(c.getAsJsonObject(), "states")) {
                for (JsonElement ci : ar(s.getAsJsonObject(), "cities")) {
                    if (i(ci.getAsJsonObject(), "id") == cityId) {
                        JsonObject x = ci.getAsJsonObject().deepCopy();
                        x.addProperty("state_id", i(s.getAsJsonObject(), "id"));
                        x.addProperty("state_name", s(s.getAsJsonObject(), "state_name"));
                        x.addProperty("country_name", s(c.getAsJsonObject(), "country_name"));
                        return x;
                    }
                }
            }
        }
        return new JsonObject();
    }

    static JsonObject merchant(JsonObject m, Req r) {
        int id = i(m, "id"), u = r.uid();
        JsonObject b = st().byId("brands", i(m, "brand_id")), c = city(i(m, "city_id"));
        JsonArray social = new JsonArray();
        for (JsonElement e : ar(m, "social_pages")) social.add(e);
        return o("id", id, "brand_id", i(m, "brand_id"), "name", s(m, "name"), "legal_name", s(m, "name"),
                "link_menu", BASE + "admin/menu/" + id, "is_favorite", Social.isFavorite(u, "merchant", id),
                "is_purchase", Orders.purchased(u, id, 0), "logo", img(s(m, "logo")), "banner", img(s(m, "banner")),
                "state_name", s(c, "state_name"), "city_name", s(c, "city_name"), "street_address", s(m, "street_address"),
                "phone", s(m, "phone"), "email", s(m, "email"), "website", s(m, "website"), "about", s(m, "about"),
                "brand_category", catNames(b), "vat_percentage", d(m, "vat_percentage"),
                "service_charge_percentage", d(m, "service_charge_percentage"), "vat", s(m, "vat", "none"),
                "vat_method", s(m, "vat_method", "none"), "duration", i(m, "duration") > 0 ? i(m, "duration") : 30,
                "latitude", d(m, "latitude"), "longitude", d(m, "longitude"), "video360", s(m, "video360", ""),
                "working_hours", ar(m, "working_hours"), "transaction_types", obj(m, "transaction_types"),
                "brand_transaction_types", s(b, "transaction_type_cd"), "social_pages", social,
                "color_code", s(b, "color_code"), "discount", d(b, "discount"));
    }

    static JsonObject menuOf(Req r) {
        merchantOf(r);
        JsonObject m = st().need("menus", r.pi(2));
        if (i(m, "brand_id") != r.pi(0)) throw new Fail(404, "No such menu at this restaurant.");
        return m;
    }

    static double price(JsonObject menu) {
        return d(menu, "price");
    }

    /** The price after the menu's own discount percent. */
    static double discounted(JsonObject menu) {
        return round2(d(menu, "price") * (100 - d(menu, "discount")) / 100);
    }

    static boolean servedAt(JsonObject menu, String meal) {
        if (meal == null) return true;
        for (JsonElement e : ar(menu, "meal_time_cds")) if (meal.equals(e.getAsString())) return true;
        return ar(menu, "meal_time_cds").size() == 0;
    }

    static JsonObject category(int id) {
        JsonObject c = st().byId("menu_categories", id);
        return c == null ? new JsonObject() : c;
    }

    static JsonObject menuItem(JsonObject menu, Req r) {
        JsonObject c = category(i(menu, "menu_category_id"));
        String meal = r.q("meal_time_cd");
        return o("id", i(menu, "id"), "name", s(menu, "name"), "banner", img(s(menu, "banner")), "original_price", price(menu),
                "discounted_price", discounted(menu), "menu_category_id", i(c, "id"), "menu_category_name", s(c, "name"),
                "main_menu_category_cd", s(c, "main_menu_category_cd"),
                "meal_time_cd", meal != null ? meal : ar(menu, "meal_time_cds").size() > 0 ? ar(menu, "meal_time_cds").get(0).getAsString() : "",
                "is_favorite", Social.isFavorite(r.uid(), "menu", i(menu, "id")), "is_set_menu", b(menu, "is_set_menu"),
                "brand_id", i(menu, "brand_id"), "merchant_id", r.pi(1), "description", s(menu, "description", ""));
    }

    private static Object menus(Req r) {
        merchantOf(r);
        int b = r.pi(0), cat = r.qi("menu_category_id", 0), u = r.uid();
        String meal = r.q("meal_time_cd");
        JsonArray a = new JsonArray();
        for (JsonElement e : st().list("menus")) {
            JsonObject m = e.getAsJsonObject();
            if (i(m, "brand_id") != b || !servedAt(m, meal)) continue;
            if (cat > 0 && i(m, "menu_category_id") != cat) continue;
            if (r.qb("is_favorite") && !Social.isFavorite(u, "menu", i(m, "id"))) continue;
            if (r.qb("is_recommended") && !b(m, "is_recommended")) continue;
            if (r.qb("is_popular") && !b(m, "is_popular")) continue;
            a.add(menuItem(m, r));
        }
        sort(a, r.q.getOrDefault("order", "menu_category_name,name"));
        return page(a, r, 20);
    }

    static JsonObject menuDetail(Req r, JsonObject m) {
        JsonObject out = menuItem(m, r);
        int u = r.uid(), id = i(m, "id");
        double disc = discounted(m);
        out.addProperty("description", s(m, "description", ""));
        out.addProperty("ingredient", s(m, "ingredient", ""));
        out.addProperty("menu_cuisine_names", s(m, "cuisine", ""));
        out.addProperty("discounted_price_dinein_takeout", disc);
        out.addProperty("discounted_price_delivery", disc);
        out.addProperty("promotion_price", disc);
        out.addProperty("is_purchase", Orders.purchased(u, r.pi(1), id));
        JsonObject mine = st().find("reviews", x -> i(x, "user_id") == u && u > 0 && "menu".equals(s(x, "reference_type")) && i(x, "reference_id") == id);
        if (mine != null) out.add("review", o("rate_number", i(mine, "rate_number"), "title", s(mine, "title"), "description", s(mine, "description")));
        JsonArray groups = new JsonArray();
        for (JsonElement g : ar(m, "groups")) {
            JsonObject go = g.getAsJsonObject();
            JsonArray cats = new JsonArray();
            for (JsonElement c : ar(go, "categories")) {
                JsonObject co = c.getAsJsonObject();
                JsonArray ch = new JsonArray();
                for (JsonElement x : ar(co, "choices")) {
                    JsonObject cm = st().byId("menus", x.getAsInt());
                    ch.add(o("reference_id", x.getAsInt(), "reference_type", "menu", "menu_choice_name", s(cm, "name"),
                            "name", s(cm, "name"), "banner", img(s(cm, "banner"))));
                }
                cats.add(o("menu_category_id", i(co, "id"), "menu_category_name", s(co, "name"), "qty", i(co, "qty") > 0 ? i(co, "qty") : 1,
                        "menu_choices", ch));
            }
            groups.add(o("menu_group_id", i(go, "id"), "menu_group_name", s(go, "name"), "qty", i(go, "qty") > 0 ? i(go, "qty") : 1,
                    "menu_categories", cats));
        }
        out.add("menu_groups", groups);
        return out;
    }

    private static Object mapMerchants(Req r) {
        String tt = r.q("transaction_type_cd");
        int u = r.uid();
        JsonArray a = new JsonArray();
        for (JsonElement e : st().list("merchants")) {
            JsonObject m = e.getAsJsonObject();
            if (tt != null && !obj(m, "transaction_types").has(tt)) continue;
            if (r.qb("is_favorite") && !Social.isFavorite(u, "merchant", i(m, "id"))) continue;
            a.add(o("id", i(m, "id"), "brand_id", i(m, "brand_id"), "legal_name", s(m, "name"), "latitude", d(m, "latitude"),
                    "longitude", d(m, "longitude"), "distance", distance(m, r), "video360", s(m, "video360", ""),
                    "logo", img(s(m, "logo")), "banner", img(s(m, "banner"))));
        }
        sort(a, r.q.containsKey("latitude") ? "distance" : "legal_name");
        return page(a, r, 20);
    }
}
