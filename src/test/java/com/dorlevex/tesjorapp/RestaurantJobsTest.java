/*
 * Robolectric tests of one restaurant's detail screen on a tall screen, covering its about tab,
 * menu pages, cart, favourites and reviews. startApp sets a local clock of noon, reinstalls the
 * app, launches home and waits for the code tables. login also signs in, and open starts the
 * detail activity with a transaction type and waits for its ViewPager. tab selects a page by title
 * and polls its MenuCategoryFragment until the menu list is ready, and row, texts and find then
 * read or click inside that page. Results are checked both on screen and in StubServer's
 * collections of orders, reviews and favorites, some seeded directly by helpers such as purchased.
 */
package com.dorlevex.tesjorapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.activities.PhotoGalleryViewActivity;
import com.dorlevex.tesjorapp.activities.RateAndReviewActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.SetMenuDetailActivity;
import com.dorlevex.tesjorapp.activities.TesJorLoginActivity;
import com.dorlevex.tesjorapp.activities.WriteReviewActivity;
import com.dorlevex.tesjorapp.fragment.restaurant.MenuCategoryFragment;
import com.dorlevex.tesjorapp.model.realms.CodeTable;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.util.TimeZone;

import stubs.server.StubServer;

import static com.dorlevex.tesjorapp.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A restaurant's about tab, menus, menu details, cart, favourites, reviews and menu link (brand 1, merchant 1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class RestaurantJobsTest {
    /** Home (which syncs the code tables), at noon local time whatever the hour of the run (lunch menus, open hours). */
    static void startApp() {
        // now is the minute of the day in UTC, from 0 to 1439, and the default zone is shifted by
        // 720 minus that. For example, at 15:30 UTC now is 930, and the offset of -210 minutes
        // (UTC-03:30) gives 12:00 local time. The offset always stays within plus or minus 12
        // hours, inside ZoneOffset's range.
        int now = (int) (System.currentTimeMillis() / 60000 % 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((720 - now) * 60)));
        AppDriver.freshInstall();
        AppDriver.launch(HomeActivity.class, new Intent());
        // Polls up to 120 times 250 ms (30 s) until the code table holds any row. The loop stops
        // early once one does and falls through without failing if none arrive.
        for (int k = 0; k < 120 && RealmHelper.getRealm(RuntimeEnvironment.getApplication()).where(CodeTable.class).count() == 0; k++)
            AppDriver.settle(250);
    }

    static void login() {
        startApp();
        signIn();
    }

    static void signIn() {
        assertTrue(AppDriver.login("sokha@example.com", "secret1").isFinishing());
    }

    /** The user pulls the menu page of this category down to refresh it. */
    static void pullDown(RestaurantDetailActivity rda, String category) {
        // Refreshes every menu fragment whose category JSON argument contains the text, so the
        // same text inside another category's JSON refreshes that page too.
        for (Fragment f : rda.getSupportFragmentManager().getFragments())
            if (f instanceof MenuCategoryFragment && f.getArguments().getString("category_data").contains(category)) ((MenuCategoryFragment) f).onRefresh();
        AppDriver.settle(1500);
    }

    static RestaurantDetailActivity open(String type) {
        // Waits up to 40 times 250 ms for the pager to get an adapter, which tab needs to read
        // page titles.
        RestaurantDetailActivity a = AppDriver.launch(RestaurantDetailActivity.class,
                RestaurantDetailActivity.getNewIntent(RuntimeEnvironment.getApplication(), 1, 1, -1, type));
        for (int k = 0; k < 40 && ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter() == null; k++) AppDriver.settle(250);
        return a;
    }

    /** A completed order of user 1 at merchant 1 holding the menu: it allows reviews. */
    static void purchased(int menuId) {
        // Order 90 has status COM and is created by and joined by user 1, with one line for the
        // menu. It goes straight into the store, so no checkout screens are needed.
        StubServer.store().list("orders").add(JsonParser.parseString("{'id':90,'uid':'TJ000090','merchant_id':1,'brand_id':1,"
                + "'transaction_type_cd':'POF','created_by':1,'status':'COM','detail':{},'users':[{'user_id':1,'status_cd':'ACT'}],"
                + "'lines':[{'menu_id':" + menuId + ",'user_id':1,'qty':1}]}"));
    }

    /** The shown texts, each followed by "|". */
    static String texts(View v) {
        // The trailing separator lets a check such as "Drink 21|" match a whole text and not the
        // start of a longer one.
        return String.join("|", AppDriver.texts(v)) + "|";
    }

    /** The list row that shows the text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Shows the menu tab with this title and returns its page. */
    static View tab(RestaurantDetailActivity a, String title) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Selects each page whose title equals the text, so if titles repeat the last match stays
        // selected.
        for (int k = 0; k < pager.getAdapter().getCount(); k++) if (title.equals(pager.getAdapter().getPageTitle(k))) pager.setCurrentItem(k);
        for (int k = 0; k < 40; k++) { // until the page's list has arrived
            AppDriver.settle(250);
            // A page is ready only when its category JSON carries exactly this name, it is not
            // loading, its menu list is set and its view exists. The extra 300 ms settle comes
            // before the page is returned.
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof MenuCategoryFragment && f.getArguments().getString("category_data").contains("\"name\":\"" + title + "\"")
                        && !((MenuCategoryFragment) f).isLoading() && ((MenuCategoryFragment) f).getMenuList() != null && f.getView() != null) {
                    AppDriver.settle(300);
                    return f.getView();
                }
            // About has no matching menu fragment, so after six rounds (about 1.5 s) the loop
            // stops and the whole window is returned instead.
            if (k > 4 && "About".equals(title)) break;
        }
        // The whole window is also returned when a menu page never becomes ready within 40 rounds
        // (10 s).
        return a.getWindow().getDecorView();
    }

    static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be a support or a framework AlertDialog, so both casts are tried.
        // Any other dialog type fails the framework cast.
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        AppDriver.settle(1500);
    }

    static JsonObject order(int id) {
        return StubServer.store().byId("orders", id);
    }

    @Test
    public void aboutShowsInfoCallPagesPhotosAndMenuLink() {
        startApp();
        // POF reappears in the shared link checked at the end of this test.
        RestaurantDetailActivity rda = open("POF");
        tab(rda, "About");
        String about = texts(rda.getWindow().getDecorView());
        for (String s : new String[]{"Angkor Kitchen Riverside", "Dine in|Take out|Delivery", "Daun Penh Sisowath Quay 110, Phnom Penh",
                "7:00 AM-10:00 PM|Mon|Tue|Wed|Thu|Fri|", "8:00 AM-11:00 PM|Sat|Sun|", "Great amok"})
            assertTrue(s + " in " + about, about.contains(s));
        ((ViewGroup) rda.findViewById(R.id.linear_layout_container_social_page_cd)).getChildAt(0).performClick();
        // The first social-page button starts an activity whose data is that page's URL.
        assertEquals("https://facebook.example/angkorkitchen", shadowOf(rda).getNextStartedActivity().getDataString());
        // CALL_PHONE is granted so that, once the confirmation dialog is accepted, an ACTION_CALL
        // intent is started with the number as typed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        find(rda.getWindow().getDecorView(), "023 880 111").performClick();
        AppDriver.settle(300);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(rda).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:023 880 111", call.getDataString());
        RecyclerView photos = rda.findViewById(R.id.rvPhotoGallery);
        // The stub data gives the gallery two photos and the video gallery one item.
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) rda.findViewById(R.id.rvVideoGallery)).getAdapter().getItemCount());
        photos.getChildAt(0).performClick();
        assertEquals(PhotoGalleryViewActivity.class.getName(), shadowOf(rda).getNextStartedActivity().getComponent().getClassName());
        rda.findViewById(R.id.iv_share_menu).performClick();
        // The share button starts a chooser, and the text sent is in the intent wrapped as its
        // EXTRA_INTENT.
        Intent share = shadowOf(rda).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("admin/menu/1?transaction_type_cd=POF"));
    }

    @Test
    public void browseMenusPagesAndFavouriteOne() {
        login();
        RestaurantDetailActivity rda = open("POF");
        String all = texts(tab(rda, "All"));
        // A menu with two prices shows both texts one after the other.
        assertTrue(all, all.contains("Beef Lok Lak|$7.00") && all.contains("Fish Amok|$6.50|$5.85") && all.contains("Iced Coffee"));
        String popular = texts(tab(rda, "Popular"));
        assertTrue(popular, popular.contains("Fish Amok") && !popular.contains("Iced Coffee"));
        // Ids run from 101 to 124, and names are zero-padded to two digits (Drink 01 to Drink 24),
        // all in category 2.
        for (int k = 1; k <= 24; k++) // 26 drinks: two pages of 20
            StubServer.store().list("menus").add(JsonParser.parseString("{'id':" + (100 + k) + ",'brand_id':1,'name':'Drink " + (k < 10 ? "0" : "")
                    + k + "','menu_category_id':2,'price':1,'meal_time_cds':['LUN']}"));
        RecyclerView drinks = tab(rda, "Drinks").findViewById(R.id.recycler_view);
        pullDown(rda, "Drinks"); // the page loaded before the drinks were added
        // The first page of 20 plus one loading row makes 21. Scrolling to position 20, the
        // loading row, fetches the next page, and then 26 rows show with no loading row.
        assertEquals(21, drinks.getAdapter().getItemCount()); // 20 and the loading row
        drinks.scrollToPosition(20);
        AppDriver.settle(1500);
        assertEquals(26, drinks.getAdapter().getItemCount());
        String shown = texts(drinks);
        // "Drink 21|" proves the second page arrived, and the absence of Beef Lok Lak shows the
        // page holds only its own category.
        assertTrue(shown, shown.contains("Drink 21|") && !shown.contains("Beef Lok Lak"));
        row(tab(rda, "Main dishes"), "Kuy Teav").findViewById(R.id.imageView_menu_fav).performClick();
        AppDriver.settle(1500);
        // Kuy Teav is menu 3, which the first stored favourite must reference.
        assertEquals(3, StubServer.store().list("favorites").get(0).getAsJsonObject().get("reference_id").getAsInt());
        // The Favorites tab is shown first so its fragment exists to be refreshed, and it is read
        // again after the refresh.
        tab(rda, "Favorites");
        pullDown(rda, "Favorites");
        String favourites = texts(tab(rda, "Favorites"));
        assertTrue(favourites, favourites.contains("Kuy Teav") && !favourites.contains("Fish Amok"));
    }

    @Test
    public void menuDetailRatingAndSetMenuDetail() {
        login();
        // Seeds an order holding menu 2, which the review below is stored against.
        purchased(2);
        RestaurantDetailActivity rda = open("POF");
        row(tab(rda, "Main dishes"), "Beef Lok Lak").performClick();
        Activity detail = AppDriver.follow(rda);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Stir-fried beef with lime pepper sauce.") && shown.contains("Beef, egg, rice"));
        // Saving before any stars are set brings a dialog asking for a rating from 1 to 10.
        detail.findViewById(R.id.save).performClick();
        AppDriver.settle(300);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please choose rate number between 1 to 10."));
        ((RatingBar) detail.findViewById(R.id.tesjor_rating_bar_big)).setRating(8);
        fitsTenStars(detail, R.id.tesjor_rating_bar_big, R.id.rate_text_layout);
        ((EditText) detail.findViewById(R.id.editText_title_menu_detail)).setText("Tasty");
        ((EditText) detail.findViewById(R.id.edit_text_comment_menu_detail)).setText("Good pepper sauce.");
        detail.findViewById(R.id.save).performClick();
        AppDriver.settle(1500);
        // Index 2 is the third review, so the store already holds two before this one.
        JsonObject review = StubServer.store().list("reviews").get(2).getAsJsonObject();
        assertEquals("menu 2 8 Tasty", review.get("reference_type").getAsString() + " " + review.get("reference_id") + " "
                + review.get("rate_number") + " " + review.get("title").getAsString());
        detail.finish();
        // The same menu is reopened, and saving only a new comment leaves the third record
        // carrying that description.
        row(tab(rda, "Main dishes"), "Beef Lok Lak").performClick();
        detail = AppDriver.follow(rda);
        AppDriver.settle(1000);
        ((EditText) detail.findViewById(R.id.edit_text_comment_menu_detail)).setText("Better with rice.");
        detail.findViewById(R.id.save).performClick();
        AppDriver.settle(1500);
        assertEquals("Better with rice.", StubServer.store().list("reviews").get(2).getAsJsonObject().get("description").getAsString());
        row(tab(rda, "Set menus"), "Lunch Set").performClick();
        Activity set = AppDriver.follow(rda);
        // A set-menu row opens SetMenuDetailActivity, which lists its course heading and the
        // dishes to choose from.
        assertTrue(set instanceof SetMenuDetailActivity);
        AppDriver.settle(1000);
        shown = texts(set.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Main dish") && shown.contains("Beef Lok Lak") && shown.contains("Sugar Cane Juice"));
    }

    @Test
    public void cartAddsAndRemovesItemsAndSetMenuChoices() {
        startApp();
        RestaurantDetailActivity guest = open("POF");
        row(tab(guest, "Drinks"), "Iced Coffee").findViewById(R.id.restaurant_detail_btn_Order).performClick();
        // Ordering while signed out starts the login activity instead of changing the cart.
        assertEquals(TesJorLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // signIn is used without startApp so the install stays as it is, and a new detail activity
        // is then opened signed in.
        signIn();
        RestaurantDetailActivity rda = open("POF");
        View drinks = tab(rda, "Drinks");
        row(drinks, "Iced Coffee").findViewById(R.id.restaurant_detail_btn_Order).performClick();
        AppDriver.settle(2000);
        row(drinks, "Iced Coffee").findViewById(R.id.restaurant_detail_img_Plus).performClick();
        AppDriver.settle(1500);
        // lines(1) reads order 1, the cart built by these taps. Iced Coffee is menu 4, and its
        // quantity goes from 1 to 2 and back to 1.
        assertEquals("[{\"menu_id\":4,\"qty\":2}]", lines(1));
        row(drinks, "Iced Coffee").findViewById(R.id.restaurant_detail_img_Minus).performClick();
        AppDriver.settle(1500);
        assertEquals("[{\"menu_id\":4,\"qty\":1}]", lines(1));
        View sets = tab(rda, "Set menus");
        row(sets, "Lunch Set").findViewById(R.id.restaurant_detail_btn_Order).performClick();
        AppDriver.settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The two choices for the set menu are picked in its dialog, and done adds the set as the
        // order's second line.
        find(dialog.getWindow().getDecorView(), "Beef Lok Lak").performClick();
        find(dialog.getWindow().getDecorView(), "Sugar Cane Juice").performClick();
        dialog.findViewById(R.id.dialog_done_btn).performClick();
        AppDriver.settle(2000);
        JsonObject set = order(1).getAsJsonArray("lines").get(1).getAsJsonObject();
        // The set is menu 6, and its choices reference menus 2 and 5. choices sorts them so the
        // check does not depend on stored order.
        assertEquals("6 [2, 5]", set.get("menu_id") + " " + choices(set));
        // The local Realm cart holds two rows, the coffee and the set, which matches the cart
        // badge.
        assertEquals(2, RealmHelper.getRealm(rda).where(com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject.class).count());
        assertEquals("2 items", ((TextView) rda.findViewById(R.id.cart_qty)).getText().toString());
    }

    static String lines(int orderId) {
        // Writes only menu_id and qty for each line, in store order, so any other fields on the
        // lines do not affect comparisons. A comma goes before every entry once the builder holds
        // more than "[".
        StringBuilder b = new StringBuilder("[");
        for (com.google.gson.JsonElement e : order(orderId).getAsJsonArray("lines"))
            b.append(b.length() > 1 ? "," : "").append("{\"menu_id\":").append(e.getAsJsonObject().get("menu_id")).append(",\"qty\":")
                    .append(e.getAsJsonObject().get("qty")).append("}");
        return b.append("]").toString();
    }

    static String choices(JsonObject line) {
        // Collects each choice's reference_id and sorts them, e.g. stored 5 then 2 gives "[2, 5]".
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement c : line.getAsJsonArray("choices")) ids.add(c.getAsJsonObject().get("reference_id").getAsInt());
        java.util.Collections.sort(ids);
        return ids.toString();
    }

    /** The ten-star input bar and its number beside it fit the phone's width (Robolectric's 320dp, narrower than 360dp). */
    static void fitsTenStars(Activity a, int barId, int labelId) {
        // After a short settle for layout, requires ten editable stars and a label that is laid
        // out (width above zero). The bar's width plus the label's must also not exceed the bar's
        // parent.
        AppDriver.settle(100);
        View bar = a.findViewById(barId), label = a.findViewById(labelId);
        assertTrue(bar.getWidth() + " + " + label.getWidth(), ((RatingBar) bar).getNumStars() == 10 && !((RatingBar) bar).isIndicator()
                && label.getWidth() > 0 && bar.getWidth() + label.getWidth() <= ((View) bar.getParent()).getWidth());
    }

    @Test
    public void writeAndEditMyReviewThenReadAll() {
        login();
        purchased(1);
        RestaurantDetailActivity rda = open("POF");
        tab(rda, "About");
        rda.findViewById(R.id.btnWriteReview).performClick();
        Activity write = AppDriver.follow(rda);
        assertTrue(write instanceof WriteReviewActivity);
        View submit = write.findViewById(R.id.button_summit_write_review);
        // a title and text without stars can't be sent
        ((EditText) write.findViewById(R.id.edit_text_title_write_review)).setText("Lovely");
        ((EditText) write.findViewById(R.id.edit_text_des_write_review)).setText("Fast and friendly.");
        // With stars still unset, a title and text keep the submit button hidden.
        assertFalse(submit.getVisibility() == View.VISIBLE);
        ((EditText) write.findViewById(R.id.edit_text_des_write_review)).setText("");
        ((RatingBar) write.findViewById(R.id.tesjor_rating_bar)).setRating(9);
        fitsTenStars(write, R.id.tesjor_rating_bar, R.id.text_rate_write_review);
        ((EditText) write.findViewById(R.id.edit_text_title_write_review)).setText("Lovely");
        // Stars and a title without text also keep it hidden, so the button needs stars, a title
        // and a text together.
        assertFalse(submit.getVisibility() == View.VISIBLE);
        ((EditText) write.findViewById(R.id.edit_text_des_write_review)).setText("Fast and friendly.");
        submit.performClick();
        AppDriver.settle(2000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Thank you for your review."));
        // The rating of 9 lands on the third review, after the two already held.
        assertEquals(9, StubServer.store().list("reviews").get(2).getAsJsonObject().get("rate_number").getAsInt());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(write.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the writer's
        // result is passed back to the detail screen by hand.
        shadowOf(rda).receiveResult(write.getIntent(), Activity.RESULT_OK, shadowOf(write).getResultIntent());
        AppDriver.settle(500);
        // Opens the full review list for brand 1 and merchant 1 directly with its extras.
        Activity all = AppDriver.launch(RateAndReviewActivity.class, new Intent(rda, RateAndReviewActivity.class)
                .putExtra("brandId", 1).putExtra("merchantID", 1));
        String shown = texts(all.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Lovely") && shown.contains("Great amok") && shown.contains("Nice view"));
        // A delta of 0 demands exactly 9 stars on the existing review's small bar.
        assertEquals(9, ((RatingBar) row(all.getWindow().getDecorView(), "Great amok").findViewById(R.id.tesjor_rating_bar_small)).getRating(), 0);
        // The edit button on the user's own review opens the writer again with that review.
        row(all.getWindow().getDecorView(), "Lovely").findViewById(R.id.btn_edit_review).performClick();
        Activity edit = AppDriver.follow(all);
        ((EditText) edit.findViewById(R.id.edit_text_title_write_review)).setText("Lovely again");
        edit.findViewById(R.id.button_summit_write_review).performClick();
        AppDriver.settle(1500);
        assertEquals("Lovely again", StubServer.store().list("reviews").get(2).getAsJsonObject().get("title").getAsString());
        // Three reviews remain, so the edit changed record 2 in place rather than adding a new
        // one.
        assertEquals(3, StubServer.store().list("reviews").size());
    }
}
