/*
 * Exercises one restaurant's order summary through the UI. The cart helper builds a basket by
 * tapping menu rows and then opens the summary. The tests check the price breakdown, the coupon
 * preview, the table preference and guest count, a per-line instruction, line removal and placing
 * the order, plus picking a delivery point on the map. Results are read back from the server's
 * order record through RestaurantJobsTest.order and lines. Screens started with startActivity are
 * launched by hand from the captured intent, and their results are fed back with receiveResult,
 * since Robolectric does not carry out that hand-off itself.
 */
package com.dorlevex.tesjorapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorlevex.tesjorapp.activities.MapLocationActivity;
import com.dorlevex.tesjorapp.activities.OrderDetailActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.SpecialInstructionActivity;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.dorlevex.tesjorapp.AppDriver.find;
import static com.dorlevex.tesjorapp.RestaurantJobsTest.clickDialog;
import static com.dorlevex.tesjorapp.RestaurantJobsTest.lines;
import static com.dorlevex.tesjorapp.RestaurantJobsTest.order;
import static com.dorlevex.tesjorapp.RestaurantJobsTest.row;
import static com.dorlevex.tesjorapp.RestaurantJobsTest.tab;
import static com.dorlevex.tesjorapp.RestaurantJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order summary of a restaurant (brand 1, merchant 1), delivery location, instruction, removal, placing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OrderJobsTest {
    /**
     * Logs in, opens the restaurant for the given type and taps each item once in order, so
     * repeating a name raises its quantity. Beef Lok Lak is looked up under Main dishes and every
     * other item under Drinks. Each tap uses the row's Order button while it is visible, otherwise
     * the plus image. The helper ends by tapping btn_order, which shows the summary.
     */
    static RestaurantDetailActivity cart(String type, String... items) {
        RestaurantJobsTest.login();
        RestaurantDetailActivity rda = RestaurantJobsTest.open(type);
        for (String item : items) {
            View list = tab(rda, item.equals("Beef Lok Lak") ? "Main dishes" : "Drinks");
            View row = row(list, item);
            assertTrue(texts(list), row != null);
            row.findViewById(row.findViewById(R.id.restaurant_detail_btn_Order).getVisibility() == View.VISIBLE
                    ? R.id.restaurant_detail_btn_Order : R.id.restaurant_detail_img_Plus).performClick();
            AppDriver.settle(1500);
        }
        rda.findViewById(R.id.btn_order).performClick();
        AppDriver.settle(1500);
        return rda;
    }

    @Test
    public void summaryInstructionRemovalAndPlacing() {
        RestaurantDetailActivity rda = cart("POF", "Iced Coffee", "Iced Coffee", "Beef Lok Lak");
        View summary = rda.findViewById(R.id.summary_container);
        String shown = texts(summary);
        // Breakdown rows read as label|amount|, and the amounts add up: 10.00 + 0.50 + 1.05 =
        // 11.55.
        assertTrue(shown, shown.contains("Sub total|10.00|") && shown.contains("|0.50|") && shown.contains("|1.05|") && shown.contains("|11.55|"));
        RecyclerView coupons = rda.findViewById(R.id.rvCoupon);
        coupons.getChildAt(0).findViewById(R.id.imageView_bg_coupon).performClick();
        AppDriver.settle(300);
        shown = texts(summary); // the coupon only previews the price
        // With the 2.00 coupon, 10.00 less 2.00 leaves 8.00, and again 8.00 + 0.40 + 0.84 = 9.24.
        assertTrue(shown, shown.contains("Coupon|2.00|") && shown.contains("|0.40|") && shown.contains("|0.84|") && shown.contains("|9.24|"));
        ((EditText) rda.findViewById(R.id.table_preference)).setText("Window seat");
        // Tapping guest count 3 saves the detail together with the typed table preference, stored
        // as total_customer and special_instruction.
        find(summary, "3").performClick();
        AppDriver.settle(2000);
        JsonObject detail = order(1).getAsJsonObject("detail");
        assertEquals("3 Window seat", detail.get("total_customer") + " " + detail.get("special_instruction").getAsString());
        // The instruction icon starts SpecialInstructionActivity. The test launches it from the
        // captured intent and hands its result back to the summary.
        row(summary, "Beef Lok Lak").findViewById(R.id.iv_spinstruction).performClick();
        Intent ask = shadowOf(rda).getNextStartedActivity();
        Activity instruction = AppDriver.launch(SpecialInstructionActivity.class, ask);
        ((EditText) instruction.findViewById(R.id.ed_suggestion)).setText("No chili");
        instruction.findViewById(R.id.btn_save).performClick();
        shadowOf(rda).receiveResult(ask, Activity.RESULT_OK, shadowOf(instruction).getResultIntent());
        AppDriver.settle(1500);
        // The Beef Lok Lak line sits at index 1, after the Iced Coffee line created by the first
        // two taps.
        assertEquals("No chili", order(1).getAsJsonArray("lines").get(1).getAsJsonObject().get("special_instruction").getAsString());
        // The minus button on this single-quantity line asks to remove it; confirming leaves only
        // the coffee line with qty 2.
        row(summary, "Beef Lok Lak").findViewById(R.id.image_view_minus_main_menu_cate).performClick();
        AppDriver.settle(300);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to remove this menu?"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[{\"menu_id\":4,\"qty\":2}]", lines(1));
        // Placing opens a confirmation naming the restaurant. Its OK moves the order to WAT and
        // opens OrderDetailActivity.
        rda.findViewById(R.id.btn_order).performClick();
        AppDriver.settle(500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Angkor Kitchen Riverside"));
        confirm.findViewById(R.id.btn_ok).performClick();
        AppDriver.settle(2000);
        assertEquals("WAT", order(1).get("status").getAsString());
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(rda).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deliveryLocationOutsideTheZoneIsRefused() {
        RestaurantDetailActivity rda = cart("DLF", "Iced Coffee");
        // Location permissions and an enabled GPS provider are set before the location row is
        // tapped, so the map screen finds location available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) rda.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        rda.findViewById(R.id.linear_layout_container_location_summary).performClick();
        Intent pick = shadowOf(rda).getNextStartedActivity();
        final MapLocationActivity map = AppDriver.launch(MapLocationActivity.class, pick);
        AppDriver.settle(1500);
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
        // getMapAsync hands over the map, on which a click is simulated. This first point is
        // refused as outside the delivery zone.
        fragment.getMapAsync(m -> m.performMapClick(new LatLng(11.70, 105.10)));
        AppDriver.settle(500);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Sorry! Your selected location seems to be outside delivery zone. Please select another one."));
        // A point inside the zone opens the edit_location dialog fragment, where the address is
        // named.
        fragment.getMapAsync(m -> m.performMapClick(new LatLng(11.5650, 104.9280)));
        AppDriver.settle(500);
        View edit = ((android.app.DialogFragment) map.getFragmentManager().findFragmentByTag("edit_location")).getDialog().getWindow().getDecorView();
        ((EditText) edit.findViewById(R.id.edt_Name)).setText("Office");
        ((EditText) edit.findViewById(R.id.edt_Street)).setText("Street 19");
        ((EditText) edit.findViewById(R.id.edt_Area)).setText("Daun Penh");
        edit.findViewById(R.id.btnOk).performClick();
        AppDriver.settle(300);
        // OK finishes the map screen with a result, which the test then delivers to the summary.
        assertTrue(map.isFinishing());
        shadowOf(rda).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        AppDriver.settle(1500);
        JsonObject detail = order(1).getAsJsonObject("detail");
        // The name, street and area are stored joined by |, and the stored latitude reads 11.565
        // for the clicked 11.5650.
        assertEquals("Office|Street 19|Daun Penh 11.565", detail.get("delivery_street_address").getAsString() + " " + detail.get("delivery_fix_latitude").getAsString());
        assertTrue(texts(rda.findViewById(R.id.summary_container)).contains("|Office|"));
    }
}
