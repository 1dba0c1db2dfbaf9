/*
 * Browses the catalogue from Home. Each test starts with freshInstall and opens Home without the
 * splash screen. The tests visit the brand list, brand and branch screens, the nearby map,
 * promotions, search and coupons, and check visible texts against the stub server's seed data.
 * Started intents are either launched through AppDriver.follow or only peeked at with next, which
 * leaves them queued. Only the search test logs in, and it restores the favourite it toggles. The
 * qualifier gives a tall 411×1400 dp window, so long lists lay out more rows.
 */
package com.dorlevex.tesjorapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevex.tesjorapp.activities.AvailableCouponActivity;
import com.dorlevex.tesjorapp.activities.BrandCategoriesActivity;
import com.dorlevex.tesjorapp.activities.BrandListActivity;
import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.activities.PromotionDetailActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.RouteDistanceActivity;
import com.dorlevex.tesjorapp.activities.ThreeSixZeroPlayerActivity;
import com.dorlevex.tesjorapp.activities.ViewBrandActivity;
import com.dorlevex.tesjorapp.fragment.brand.BrandListFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.PromotionListFragment;
import com.dorlevex.tesjorapp.model.requesters.ToggleFavoritesRequester;
import com.dorlevex.tesjorapp.services.map.MapStreetViewer;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.dorlevex.tesjorapp.AppDriver.find;
import static com.dorlevex.tesjorapp.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing brands and restaurants from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class BrowseJobsTest {
    /**
     * The splash extra is false, so Home is the screen under test right after launch.
     */
    private static HomeActivity home() {
        AppDriver.freshInstall();
        return AppDriver.launch(HomeActivity.class, new Intent().putExtra("IS_SHOW_SPLASH_SCREEN", false));
    }

    /**
     * Reads the texts of whatever fragment BrandListFragment.getInstance returns, in layout order,
     * so each brand contributes its name followed by its category, as in the expected lists.
     */
    private static List<String> brands() {
        return AppDriver.texts(BrandListFragment.getInstance().getView());
    }

    /**
     * Peeking leaves the intent queued, unlike follow, which consumes it; the assertion fails when
     * the activity started nothing.
     */
    private static Intent next(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /**
     * The order-type chooser must be the latest dialog and still open.
     */
    private static void pickOrderType(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        tap(d.getWindow().getDecorView(), label);
    }

    /**
     * Opens the side menu, expands Category and picks the category; each tap settles 1.5 s.
     */
    private static void filterByCategory(BrandListActivity list, String category) {
        list.findViewById(R.id.home_action_view_more).performClick();
        AppDriver.settle(500);
        tap(list.getResideMenu(), "Category");
        tap(list.getResideMenu(), category);
    }

    @Test
    public void brandListFiltersByOrderTypeAndCategoryAndSwitchesLayout() {
        HomeActivity home = home();
        home.findViewById(R.id.btn_dine_in).performClick();
        Activity list = AppDriver.follow(home);
        // the first open shows the server's dine-in brands by itself
        for (int i = 0; i < 20 && !brands().contains("Sakura Sushi"); i++) AppDriver.settle(250);
        assertEquals(Arrays.asList("Angkor Kitchen", "Khmer", "Brown Bean Coffee", "Coffee", "Sakura Sushi", "Japanese  |  Khmer"), brands());
        // Choosing Take out reloads the list. Sakura Sushi drops out and Pizza Roma appears,
        // preceded by "15".
        tap(list.getWindow().getDecorView(), "Take out");
        assertEquals(Arrays.asList("Angkor Kitchen", "Khmer", "Brown Bean Coffee", "Coffee", "15", "Pizza Roma", "Pizza"), brands());
        // the categories show in the dropdown even when it is opened and drawn before they arrive
        list.findViewById(R.id.home_action_view_more).performClick();
        View category = find(((BrandListActivity) list).getResideMenu(), "Category");
        while (!category.isClickable()) category = (View) category.getParent();
        // This climbs to the clickable parent as AppDriver.tap does, but without tap's settle.
        category.performClick();
        View screen = list.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        AppDriver.settle(1500);
        List<String> menu = AppDriver.texts(((BrandListActivity) list).getResideMenu());
        assertTrue(menu.toString(), menu.contains("Pizza"));
        // Category is clicked again and the menu closed, so filterByCategory starts from a closed
        // menu.
        category.performClick();
        ((BrandListActivity) list).closeMenu();
        AppDriver.settle(500);
        filterByCategory((BrandListActivity) list, "Pizza");
        assertEquals(Arrays.asList("15", "Pizza Roma", "Pizza"), brands());
        filterByCategory((BrandListActivity) list, "Japanese");
        // Sakura Sushi is the Japanese brand, and it is not in the take-out list, so filtering by
        // Japanese shows only "No data".
        assertEquals(Arrays.asList("No data"), brands());
        RecyclerView rv = BrandListFragment.getInstance().getView().findViewById(R.id.recyclerView_brand);
        // Records the current layout instead of assuming one; the button must flip it and store
        // the new choice in the constant preferences.
        boolean grid = rv.getLayoutManager() instanceof GridLayoutManager;
        list.findViewById(R.id.btn_layout_change).performClick();
        assertEquals(!grid, rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(!grid, AppSharedPreferences.getConstant(list).getSwitchLayout());
    }

    @Test
    public void brandShowsItsBranchesAndOpensTheChosenOne() {
        HomeActivity home = home();
        home.findViewById(R.id.btn_dine_in).performClick();
        Activity list = AppDriver.follow(home);
        // The brand is opened from the take-out list, so the take-out choice goes with it.
        tap(list.getWindow().getDecorView(), "Take out");
        tap(list.getWindow().getDecorView(), "Angkor Kitchen");
        Activity brand = AppDriver.follow(list);
        assertTrue(brand instanceof ViewBrandActivity);
        List<String> seen = AppDriver.visibleTexts(brand);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Angkor Kitchen", "Dine in", "Take out", "Delivery", "Angkor Kitchen BKK1", "Angkor Kitchen Riverside")));
        tap(brand.getWindow().getDecorView(), "Angkor Kitchen BKK1");
        Intent rda = next(brand);
        assertEquals(RestaurantDetailActivity.class.getName(), rda.getComponent().getClassName());
        assertEquals(2, rda.getIntExtra("MERCHANT_ID", 0));
        // BKK1 is merchant 2, and the PUF code comes from the Take out choice made on the list.
        assertEquals("PUF", rda.getStringExtra("transaction_type_cd"));
    }

    /**
     * getMapAsync hands the map to a callback. The one-element array receives it because a lambda
     * cannot assign a local, and the method returns null if no callback ran within the 300 ms
     * settle.
     */
    private static GoogleMap nearbyMap(Activity list) {
        final GoogleMap[] map = new GoogleMap[1];
        MapView view = findType(list.getWindow().getDecorView(), MapView.class);
        view.getMapAsync(m -> map[0] = m);
        AppDriver.settle(300);
        return map[0];
    }

    private static Activity openRiversideBanner(HomeActivity home) {
        home.findViewById(R.id.tab_bottom_layout_near_by).performClick();
        Activity list = AppDriver.follow(home);
        AppDriver.settle(1500);
        // The nearby tab opens the list screen on its pager's page 1.
        assertEquals(1, ((ViewPager) list.findViewById(R.id.main_restaurant_list_viewpager)).getCurrentItem());
        GoogleMap map = nearbyMap(list);
        // The dine-in merchants of the server: Riverside, BKK1, Brown Bean Central, Sakura Daun Penh.
        assertEquals(4, map.getMarkers().size());
        assertTrue(AppDriver.visibleTexts(list).contains("4"));
        // Clicks only the marker at latitude 11.5705, so the banner then shows that one merchant.
        for (Marker m : map.getMarkers()) {
            if (m.getPosition().latitude == 11.5705) map.performMarkerClick(m);
        }
        AppDriver.settle(1500);
        assertEquals(Arrays.asList("Angkor Kitchen Riverside"), AppDriver.texts(list.findViewById(R.id.merchant_banner_layout)));
        return list;
    }

    @Test
    public void nearbyMapShowsTheServersMerchantsAndATappedOneOpens() {
        Activity list = openRiversideBanner(home());
        list.findViewById(R.id.merchant_banner_layout).performClick();
        Intent rda = next(list);
        assertEquals(RestaurantDetailActivity.class.getName(), rda.getComponent().getClassName());
        // Riverside is brand 1 and merchant 1, and it opens with POF, the order type of the
        // dine-in merchants the map shows.
        assertEquals(1, rda.getIntExtra("BRAND_ID", 0));
        assertEquals(1, rda.getIntExtra("MERCHANT_ID", 0));
        assertEquals("POF", rda.getStringExtra("transaction_type_cd"));
    }

    @Test
    public void mapBannerGivesDirectionsStreetViewAnd360Video() {
        Activity list = openRiversideBanner(home());
        list.findViewById(R.id.imageView_map_Distance).performClick();
        Activity route = AppDriver.follow(list);
        assertTrue(route instanceof RouteDistanceActivity);
        // The routes themselves come from Google's directions service, a host.
        assertTrue(AppDriver.visibleTexts(route).containsAll(Arrays.asList("Angkor Kitchen Riverside", "Driving", "Walking")));
        tap(route.getWindow().getDecorView(), "Share");
        // Share starts a chooser, whose wrapped intent is in EXTRA_INTENT. Its text is the
        // admin_ip string resource followed by map/dir/1.
        Intent share = next(route).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(route.getString(R.string.admin_ip) + "map/dir/1", share.getStringExtra(Intent.EXTRA_TEXT));
        list.findViewById(R.id.imageView_map_streetView).performClick();
        AppDriver.settle(500);
        assertNotNull(findType(list.findViewById(R.id.map_container), MapStreetViewer.class));
        // Switching to street view replaces the map in map_container and stores "StreetView" as
        // the map status.
        assertEquals("StreetView", AppSharedPreferences.getConstant(list).getMapStatus());
        list.findViewById(R.id.iv_video360).performClick();
        Intent video = next(list);
        assertEquals(ThreeSixZeroPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://video.example/angkor-riverside-360.mp4", video.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void promotionsTabOpensThePromotionsPageAndAPromotionShowsItsDetails() {
        HomeActivity home = home();
        home.findViewById(R.id.tab_bottom_layout_promotion).performClick();
        Activity list = AppDriver.follow(home);
        ViewPager pager = list.findViewById(R.id.main_restaurant_list_viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Promotions", pager.getAdapter().getPageTitle(2).toString());
        View page = null;
        // Takes the PromotionListFragment whose user-visible hint is set, since the pager can keep
        // neighbouring pages' fragments; the last match found wins.
        for (android.support.v4.app.Fragment f : ((BrandListActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof PromotionListFragment && f.getUserVisibleHint()) page = f.getView();
        }
        assertNotNull(page);
        // The seeded promotion's row: its merchant and end date.
        List<String> row = Arrays.asList("Angkor Kitchen Riverside", "December 31, 2030");
        // Polls in 200 ms settles for at most 5 s of wall time.
        for (long end = System.currentTimeMillis() + 5000; !AppDriver.texts(page).containsAll(row) && System.currentTimeMillis() < end; ) {
            AppDriver.settle(200);
        }
        assertTrue(AppDriver.texts(page).toString(), AppDriver.texts(page).containsAll(row));
        assertEquals("the loading spinner is gone", View.INVISIBLE, page.findViewById(R.id.notification_progressbar).getVisibility());
        // Tapping the promotion opens its details.
        tap(page, "Angkor Kitchen Riverside");
        Activity promo = AppDriver.follow(list);
        assertTrue(promo instanceof PromotionDetailActivity);
        List<String> seen = AppDriver.visibleTexts(promo);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Discount percentage", "01-01-2019 ~ 31-12-2030", "10 %",
                "10% off Fish Amok", "Dine in and take out.", "While stocks last.")));
    }

    /**
     * Toggles, so two calls restore the merchant's state; the callback ignores the result.
     */
    private static void toggleFavourite(Activity context, int merchantId) {
        ToggleFavoritesRequester fav = new ToggleFavoritesRequester(context);
        fav.setType("merchant");
        fav.setId(merchantId);
        fav.execute(r -> { });
        AppDriver.settle(1000);
    }

    @Test
    public void searchFindsByTextPopularFavouritesAndCategories() {
        HomeActivity home = home();
        AppDriver.login("sokha@example.com", "secret1");
        // Merchant 3, the Brown Bean Coffee Central branch, becomes a favourite before search
        // opens.
        toggleFavourite(home, 3);
        try {
            home.findViewById(R.id.layout_search).performClick();
            Activity search = AppDriver.follow(home);
            View root = search.getWindow().getDecorView();
            List<String> seen = AppDriver.visibleTexts(search);
            assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Popular", "My Favorites", "Categories", "Angkor Kitchen", "Brown Bean Coffee")));
            // Pizza Roma is neither popular nor a favourite, so it shows only after a text search.
            assertFalse(seen.contains("Pizza Roma"));
            ((TextView) search.findViewById(R.id.search)).setText("zzz");
            AppDriver.settle(1500);
            assertTrue(AppDriver.visibleTexts(search).contains("No results"));
            ((TextView) search.findViewById(R.id.search)).setText("pizza");
            AppDriver.settle(1500);
            tap(search.findViewById(R.id.rv_search), "Pizza Roma");
            assertEquals(null, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Dine In")); // Pizza Roma: take out, delivery
            pickOrderType("Delivery");
            Intent brand = next(search);
            assertEquals(ViewBrandActivity.class.getName(), brand.getComponent().getClassName());
            assertEquals(3, brand.getIntExtra("BRAND_ID", 0));
            // The Delivery choice arrives on the brand screen as DLF.
            assertEquals("DLF", brand.getStringExtra("TRANSACTION_TYPE_CD"));
            ((TextView) search.findViewById(R.id.search)).setText("");
            tap(root, "My Favorites");
            tap(root, "Brown Bean Coffee Central");
            // The favourite branch is merchant 3, and its chooser lacks Delivery.
            assertEquals(null, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delivery")); // Brown Bean: dine in, take out
            pickOrderType("Take Out");
            Intent rda = next(search);
            assertEquals(RestaurantDetailActivity.class.getName(), rda.getComponent().getClassName());
            assertEquals(3, rda.getIntExtra("MERCHANT_ID", 0));
            tap(root, "Categories");
            tap(root, "Japanese");
            Activity category = AppDriver.follow(search);
            assertTrue(category instanceof BrandCategoriesActivity);
            tap(category.getWindow().getDecorView(), "Sakura Sushi");
            pickOrderType("Delivery");
            // A brand with a single branch opens that restaurant at once.
            Activity sakura = AppDriver.follow(category);
            assertTrue(sakura instanceof ViewBrandActivity);
            AppDriver.settle(1000);
            // Sakura's single branch is merchant 5; its intent is peeked after a 1 s settle.
            assertEquals(5, next(sakura).getIntExtra("MERCHANT_ID", 0));
        } finally {
            // Undoes the favourite toggle even when an assertion above fails.
            toggleFavourite(home, 3);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the amount's text is really measured
    public void couponBubbleShowsThisMonthsCreditByBrand() {
        HomeActivity home = home();
        AppDriver.settle(1000);
        // On this seed data, the coupon bubble shows $250 for this month.
        assertTrue(AppDriver.visibleTexts(home).contains("$250"));
        // The bubble's amount keeps its 24sp, where it fits, after its text grows from "0".
        TextView amount = home.findViewById(R.id.amount_text);
        // 24sp is converted to pixels for this display and compared within half a pixel.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, home.getResources().getDisplayMetrics()), amount.getTextSize(), 0.5f);
        home.findViewById(R.id.coupon_view).performClick();
        Activity coupons = AppDriver.follow(home);
        assertTrue(coupons instanceof AvailableCouponActivity);
        // The coupon screen lists the total, then each brand with its category and amounts, in
        // layout order.
        assertEquals(Arrays.asList("Available Coupons", "Available", "$250", "Angkor Kitchen", "Khmer", "$150", "$200",
                "Brown Bean Coffee", "Coffee", "$100", "$100"), AppDriver.visibleTexts(coupons));
    }

    @SuppressWarnings("unchecked")
    private static <T> T findType(View v, Class<T> type) {
        // Depth-first, parent before children: returns the first view that is an instance of type,
        // or null. Unlike AppDriver.find, it also searches views that are not visible.
        if (type.isInstance(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = findType(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
