/*
 * Robolectric tests drive the coin, loyalty, coupon and donation screens reached from the profile
 * hub, checking both what the screens show and what the stub server ends up storing. Helpers from
 * PaymentJobsTest log in, seed and read server tables, and read dialogs and list rows. AppDriver
 * launches screens, lets queued work run for a given number of milliseconds, and follows the
 * activity that a click started. Each test logs in first, then opens a hub entry with hub or taps
 * onward with click, so every step works on the screen the previous tap launched.
 */
package com.dorlevex.tesjorapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevex.tesjorapp.activities.AvailableCouponActivity;
import com.dorlevex.tesjorapp.activities.ConfirmReceiverActivity;
import com.dorlevex.tesjorapp.activities.QRCoderScannerActivity;
import com.dorlevex.tesjorapp.activities.TesjorCoinActivity;
import com.dorlevex.tesjorapp.activities.TransferCoinSuccessfulActivity;
import com.dorlevex.tesjorapp.activities.UserProfileActivity;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubs.server.StubServer;

import static com.dorlevex.tesjorapp.PaymentJobsTest.dialogText;
import static com.dorlevex.tesjorapp.PaymentJobsTest.firstText;
import static com.dorlevex.tesjorapp.PaymentJobsTest.login;
import static com.dorlevex.tesjorapp.PaymentJobsTest.record;
import static com.dorlevex.tesjorapp.PaymentJobsTest.row;
import static com.dorlevex.tesjorapp.PaymentJobsTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coins, top-up, transfer, QR, loyalty, coupons and donations, from the account hub. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {

    /** Opens an entry of the account hub. */
    static Activity hub(int entry) {
        // A fresh hub is launched on each call. The entry's click only queues an intent, and
        // follow returns the activity started from it.
        UserProfileActivity hub = AppDriver.launch(UserProfileActivity.class, new Intent());
        hub.findViewById(entry).performClick();
        return AppDriver.follow(hub);
    }

    static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Gives the click's queued work a second to run before the started screen is looked up.
        AppDriver.settle(1000);
        return AppDriver.follow(a);
    }

    static double balance(int user) throws Exception {
        // Reads the user row straight from the stub server, so balances are checked where they are
        // stored rather than on screen.
        return record("users", user).get("balance").getAsDouble();
    }

    @Test
    public void coinBalanceAndHistoryByDateAndSource() throws Exception {
        login();
        // Formatted like the created_date field, so the seeded rows fall on today for the date
        // filter further down.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String src : new String[]{"PAY", "TRF"}) {
            // Adds one log per source, each costing one coin. Their messages are the texts the
            // history assertions look for.
            server("balance_logs").add(JsonParser.parseString("{\"user_id\":1,\"amount\":-1,\"source\":\"" + src + "\",\"message\":\"" + src
                    + " today\",\"other_id\":2,\"created_date\":\"" + now + "\"}"));
        }
        UserProfileActivity hub = AppDriver.launch(UserProfileActivity.class, new Intent());
        hub.findViewById(R.id.tesjor_point).performClick();
        // a connection state arrives before the Balance page has its view
        org.robolectric.android.controller.ActivityController<TesjorCoinActivity> screen = org.robolectric.Robolectric.buildActivity(
                TesjorCoinActivity.class, Shadows.shadowOf(hub).getNextStartedActivity()).create().start().postCreate(null).resume();
        // Sent after resume but before visible, so the state change reaches the screen in the
        // order the comment above describes.
        hub.sendBroadcast(new Intent("com.socket.event.EVENT_ON_CONNECTION_CHANGE").putExtra("com.socket.extra.EXTRA_CONNECTION_STATE", false));
        AppDriver.settle(500);
        TesjorCoinActivity coins = screen.visible().get();
        AppDriver.settle(1500);
        // 50 is the seeded balance of user 1, the same value balance(1) reads in the top-up test.
        assertTrue(AppDriver.visibleTexts(coins).toString(), AppDriver.visibleTexts(coins).contains("50"));
        ((ViewPager) coins.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppDriver.settle(1000);
        RecyclerView history = coins.findViewById(R.id.hisory_rcl);
        // The from field starts at a fixed default that lies early enough for the seeded top-up
        // row to be listed.
        assertEquals("Jan 05, 2019", ((TextView) coins.findViewById(R.id.fromDate)).getText().toString());
        List<String> texts = rows(history);
        assertTrue(texts.toString(), texts.contains("Top up at Tesjor counter") && texts.contains("PAY today") && texts.contains("TRF today"));

        // from today to today: the 2019 top-up goes
        coins.findViewById(R.id.fromlayout).performClick();
        AppDriver.settle(500);
        // The latest dialog is the calendar sheet opened by fromlayout. The same sheet picks both
        // ends of the range.
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Finds the cell for the current date in the month the sheet shows.
        today(sheet).performClick();
        sheet.findViewById(R.id.tolayout).performClick();
        AppDriver.settle(300);
        today(sheet).performClick();
        // The range is only applied when OK is pressed.
        sheet.findViewById(R.id.btnok).performClick();
        AppDriver.settle(1000);
        texts = rows(history);
        assertTrue(texts.toString(), !texts.contains("Top up at Tesjor counter") && texts.contains("PAY today") && texts.contains("TRF today"));

        // source: payments only
        coins.findViewById(R.id.filter).performClick();
        AppDriver.settle(1000);
        // Each source option carries its source code as a tag, so PAY selects payments only.
        coins.getWindow().getDecorView().findViewWithTag("PAY").performClick();
        AppDriver.settle(1000);
        texts = rows(history);
        // The rows were already read, so resetting the tag does not change what the assertion
        // checks.
        coins.setTAG("");
        assertTrue(texts.toString(), texts.contains("PAY today") && !texts.contains("TRF today"));
    }

    /** The list that shows the given text. */
    static RecyclerView find(View v, String text) {
        if (v instanceof RecyclerView) {
            // Matches on the texts of the whole list, so any row containing the text qualifies.
            // Children are searched depth-first and the first match wins. The method returns null
            // when no list shows the text.
            if (AppDriver.texts(v).contains(text)) return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                RecyclerView f = find(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The texts of all rows of a list, scrolling through it. */
    static List<String> rows(RecyclerView rv) {
        List<String> t = new java.util.ArrayList<>();
        // Binds each adapter position through row, so rows scrolled out of view are counted too,
        // not only the children currently attached.
        for (int k = 0; k < rv.getAdapter().getItemCount(); k++) t.addAll(AppDriver.texts(row(rv, k)));
        return t;
    }

    /** Today in the calendar sheet, as the user taps it. */
    static View today(View v) throws Exception {
        // Matches by simple class name, so any class called DayView is tested.
        if (v.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method date = v.getClass().getMethod("getDate");
            // getMethod only finds public methods, but invoking one through reflection can still
            // fail when its class is not public. setAccessible lets the call through.
            date.setAccessible(true);
            // Returns null when the current date is not in the displayed month, and the caller's
            // performClick then throws a NullPointerException.
            if (com.prolificinteractive.materialcalendarview.CalendarDay.today().equals(date.invoke(v))) return v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = today(((ViewGroup) v).getChildAt(k));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void topUpCoinsStaysUnpaid() throws Exception {
        login();
        Activity coins = hub(R.id.tesjor_point);
        Activity topUp = click(coins, R.id.btn_top_up);
        ((EditText) topUp.findViewById(R.id.ed_point)).setText("0");
        topUp.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialogText(), dialogText().contains("Please enter top up amount."));
        ((EditText) topUp.findViewById(R.id.ed_point)).setText("10");
        // The exact list, in order, shows that only the form is visible, with no leftover error
        // text.
        assertEquals(java.util.Arrays.asList("Top Up Tesjor Wallet", "10", "Coins", "OK"), AppDriver.visibleTexts(topUp));
        Activity pay = click(topUp, R.id.btn_ok);
        RecyclerView rv = pay.findViewById(R.id.custom_recycler_view_payment);
        // The sixth payment row, position 5. Checking its label makes a reordered list fail here
        // instead of at the payment step.
        View luy = row(rv, 5);
        assertEquals("SmartLuy", firstText(luy));
        luy.performClick();
        ((EditText) luy.findViewById(R.id.phone_num)).setText("012345678");
        ((EditText) luy.findViewById(R.id.pin)).setText("1234");
        pay.findViewById(R.id.button_next_detail_bottom).performClick();
        AppDriver.settle(1500);
        // The stub reports the payment unpaid, so the top-up record stays PEN and the balance
        // stays at its seeded 50.
        assertTrue(dialogText(), dialogText().contains("The payment was not made: LUY reports it unpaid."));
        assertEquals("PEN", server("topups").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(50, balance(1), 0.001);
    }

    @Test
    public void topUpLocationsOnTheMap() throws Exception {
        login();
        Activity coins = hub(R.id.tesjor_point);
        ((ViewPager) coins.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppDriver.settle(2000);
        List<String> texts = AppDriver.visibleTexts(coins);
        assertTrue(texts.toString(), texts.contains("Tesjor Counter Riverside") && texts.contains("Mart 24 BKK1"));
    }

    @Test
    public void sendCoinsToAFriend() throws Exception {
        login();
        Activity coins = hub(R.id.tesjor_point);
        Activity find = click(coins, R.id.btnTransfer);
        find.findViewById(R.id.next).performClick();
        // An empty user id is refused before any lookup.
        assertTrue(dialogText(), dialogText().contains("Please input User ID."));
        ((TextView) find.findViewById(R.id.tp_tesjorusername)).setText("100002");
        Activity receiver = click(find, R.id.next);
        assertTrue(AppDriver.visibleTexts(receiver).toString(), AppDriver.visibleTexts(receiver).contains("Dara Kim"));
        ((EditText) receiver.findViewById(R.id.cf_transferpoint)).setText("60");
        receiver.findViewById(R.id.cr_next).performClick();
        assertTrue(dialogText(), dialogText().contains("Please ensure that your point to transfer is larger than 0"));
        ((EditText) receiver.findViewById(R.id.cf_transferpoint)).setText(".");
        // The field turns a lone decimal point into "0.".
        assertEquals("0.", ((EditText) receiver.findViewById(R.id.cf_transferpoint)).getText().toString());
        ((EditText) receiver.findViewById(R.id.cf_transferpoint)).setText("5");
        Activity confirm = click(receiver, R.id.cr_next);
        Activity password = click(confirm, R.id.cp_next);
        password.findViewById(R.id.next).performClick();
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.tp_password)).setText("wrong1");
        password.findViewById(R.id.next).performClick();
        AppDriver.settle(1500);
        assertEquals("The password entered is incorrect.", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.tp_password)).setText("secret1");
        assertTrue(click(password, R.id.next) instanceof TransferCoinSuccessfulActivity);
        // The sender goes from 50 to 45 and the receiver from 20 to 25 after a transfer of 5.
        assertEquals(45, balance(1), 0.001);
        assertEquals(25, balance(2), 0.001);

        // Dara is now among the recent receivers; her QR code (its text is her user id) finds her too
        find = click(coins, R.id.btnTransfer);
        assertTrue(AppDriver.visibleTexts(find).toString(), AppDriver.visibleTexts(find).contains("Dara Kim"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCoderScannerActivity scan = (QRCoderScannerActivity) click(find, R.id.qr_code);
        // Feeds the scan result directly, as the camera would, with the receiver's user id as the
        // decoded text.
        scan.handleResult(new Result("100002", null, null, BarcodeFormat.QR_CODE));
        AppDriver.settle(1000);
        receiver = AppDriver.follow(scan);
        assertTrue(receiver instanceof ConfirmReceiverActivity);
        assertTrue(AppDriver.visibleTexts(receiver).toString(), AppDriver.visibleTexts(receiver).contains("100002"));
        // with the camera asked for first, the scanned receiver still shows the balance the screen was opened with
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // With the camera denied, the tap asks for permission instead of opening the scanner.
        find.findViewById(R.id.qr_code).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by calling the result callback directly, which then starts the
        // scanner.
        find.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        scan = (QRCoderScannerActivity) AppDriver.follow(find);
        scan.handleResult(new Result("100002", null, null, BarcodeFormat.QR_CODE));
        AppDriver.settle(1000);
        receiver = AppDriver.follow(scan);
        assertTrue(AppDriver.visibleTexts(receiver).toString(), AppDriver.visibleTexts(receiver).contains("50"));
    }

    @Test
    public void myQrCode() throws Exception {
        login();
        Activity qr = hub(R.id.btnQrcode);
        String url = com.dorlevex.tesjorapp.utils.AppSharedPreferences.getLoginModel(qr).getUserQRCode();
        // The login model's QR link points at the stub server's port and a file named after the
        // logged-in user id.
        assertEquals("http://127.0.0.1:" + StubServer.PORT + "/files/qr/100001.png", url);
        assertTrue(qr.findViewById(R.id.imgQrCode).isShown());
    }

    /** Loyalty points from the hub, then a restaurant's rewards. */
    static Activity angkorRewards() {
        Activity loyalty = hub(R.id.btnLoyaltyPoint);
        List<String> texts = AppDriver.visibleTexts(loyalty);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Angkor Kitchen", "40", "Brown Bean Coffee", "5")));
        // Opens the first row of the list that shows this restaurant.
        find(loyalty.getWindow().getDecorView(), "Angkor Kitchen").getChildAt(0).performClick();
        AppDriver.settle(500);
        Activity detail = AppDriver.follow(loyalty);
        AppDriver.settle(1000);
        return detail;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the QR image really decodes
    public void loyaltyPointsAndRedeemAReward() throws Exception {
        login();
        Activity detail = angkorRewards();
        // The first reward costs 15 points.
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.visibleTexts(detail).containsAll(java.util.Arrays.asList("Free Iced Coffee", "15")));
        ((RecyclerView) detail.findViewById(R.id.rv_redeem)).getChildAt(0).performClick();
        AppDriver.settle(500);
        Activity redeem = AppDriver.follow(detail);
        AppDriver.settle(1000);
        assertTrue(AppDriver.visibleTexts(redeem).toString(), AppDriver.visibleTexts(redeem).containsAll(java.util.Arrays.asList("Redeem", "Free Iced Coffee")));
        android.widget.ImageView qr = redeem.findViewById(R.id.qr);
        // Polls in rounds of 500 ms, up to 16 rounds or 8 seconds in all, and stops as soon as the
        // QR image is drawn.
        for (int k = 0; k < 16 && qr.getDrawable() == null; k++) AppDriver.settle(500);
        assertTrue("no QR code shown", qr.getDrawable() != null);
        // the restaurant scans the shown QR code
        StubServer.redeemItem(1, 1);
        AppDriver.settle(1500);
        assertTrue(dialogText(), dialogText().contains("Redeemed successfully"));
        // 40 points less the 15-point reward leaves 25.
        assertEquals(25, server("loyalty_points").get(0).getAsJsonObject().get("points").getAsInt());
    }

    @Test
    public void donateLoyaltyPointsAndShareIt() throws Exception {
        login();
        Activity donate = click(angkorRewards(), R.id.layout_charity);
        assertTrue(AppDriver.visibleTexts(donate).toString(), AppDriver.visibleTexts(donate).containsAll(java.util.Arrays.asList("40", "Children's Home Phnom Penh")));
        donate.findViewById(R.id.btn_donate).performClick();
        assertTrue(dialogText(), dialogText().contains("Please kindly input your donate point."));
        ((EditText) donate.findViewById(R.id.ed_point)).setText("010");
        assertEquals("10", ((EditText) donate.findViewById(R.id.ed_point)).getText().toString());
        ((EditText) donate.findViewById(R.id.ed_point)).setText("10");
        ((android.widget.RadioGroup) donate.findViewById(R.id.rdo_donate)).getChildAt(1).performClick();
        Activity done = click(donate, R.id.btn_donate);
        assertTrue(AppDriver.visibleTexts(done).toString(), AppDriver.visibleTexts(done).contains("Thank you! You donated 10 points to Siem Reap Food Bank."));
        assertTrue(server("loyalty_logs").toString().contains("Donation to Siem Reap Food Bank"));
        // 40 points less the 10 donated leaves 30.
        assertEquals(30, server("loyalty_points").get(0).getAsJsonObject().get("points").getAsInt());

        // sharing runs up to the social hosts
        done.findViewById(R.id.login_activity_img_facebook).performClick();
        // getNextStartedActivity takes the intent off the queue, so each check sees only the
        // latest button's launch.
        assertEquals("com.facebook.FacebookActivity", Shadows.shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        done.findViewById(R.id.login_activity_img_twitter).performClick();
        assertTrue(Shadows.shadowOf(done).getNextStartedActivity().getComponent().getClassName().endsWith("TwitterLoginProcess"));
        done.findViewById(R.id.login_activity_img_gplus).performClick();
        // The third share button is identified by the package it targets rather than by its class.
        assertEquals("com.google.android.apps.plus", Shadows.shadowOf(done).getNextStartedActivity().getPackage());
    }

    @Test
    public void myCouponsAndAvailableCredit() throws Exception {
        login();
        Activity coupons = hub(R.id.coupon);
        assertTrue(AppDriver.visibleTexts(coupons).toString(), AppDriver.visibleTexts(coupons).containsAll(java.util.Arrays.asList("Angkor Kitchen", "2.00")));
        // a coupon leads to its restaurant: order type first
        find(coupons.getWindow().getDecorView(), "Angkor Kitchen").getChildAt(0).performClick();
        AppDriver.settle(1000);
        // Choosing PUF in the order-type dialog is what starts the brand screen.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.PUF).performClick();
        AppDriver.settle(500);
        Intent brand = Shadows.shadowOf(coupons).getNextStartedActivity();
        assertEquals("com.dorlevex.tesjorapp.activities.ViewBrandActivity", brand.getComponent().getClassName());
        // The credit screen is launched directly rather than through the hub.
        Activity credit = AppDriver.launch(AvailableCouponActivity.class, new Intent());
        assertTrue(AppDriver.visibleTexts(credit).toString(), AppDriver.visibleTexts(credit).containsAll(
                java.util.Arrays.asList("Angkor Kitchen", "$150", "$200", "Brown Bean Coffee", "$100")));
        // on a device set to a language written with other digits, the coupons load all the same
        java.util.Locale device = java.util.Locale.getDefault();
        // The default locale is shared by the whole JVM, so it is put back in finally and does not
        // leak into later tests even when the assertion fails.
        java.util.Locale.setDefault(new java.util.Locale("ar"));
        try {
            coupons = hub(R.id.coupon);
            assertTrue(AppDriver.visibleTexts(coupons).toString(), AppDriver.visibleTexts(coupons).contains("Angkor Kitchen"));
        } finally {
            java.util.Locale.setDefault(device);
        }
    }
}
