/*
 * Drives payment of approved orders end to end against the stub server. Orders are built without
 * the UI by calling the app's CreateOrder, ModifyOrder and BookOrder requesters in turn. Each call
 * is followed by a settle so the next one sees what the previous one stored, and then the server
 * approves the order. Tests open the order detail and follow Next to the payment screen to check
 * the option list, a web gateway answer, a wallet payment and the coupon spin. They also cover a
 * group split, applying a coupon, and the 30-second and time-out limits. Outcomes are read from
 * the server's order, user and coupon records.
 */
package com.dorlevex.tesjorapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlevex.tesjorapp.activities.OrderDetailActivity;
import com.dorlevex.tesjorapp.activities.PaymentActivity;
import com.dorlevex.tesjorapp.activities.WingPaymentWebViewActivity;
import com.dorlevex.tesjorapp.model.requesters.BookOrder;
import com.dorlevex.tesjorapp.model.requesters.CreateOrder;
import com.dorlevex.tesjorapp.model.requesters.ModifyOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying an approved order, group pay with coins, coupons and the spin after paying. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /** Signs in through the login screen as seed user 1, Sokha (50 coins). */
    static void login() {
        // There is no @Before here, so each test calls this itself to wipe the app and sign in.
        // The login screen finishing means sign-in worked; on failure the message carries the
        // dialog's text.
        AppDriver.freshInstall();
        assertTrue(dialogText(), AppDriver.login("sokha@example.com", "secret1").isFinishing());
    }

    /** Orders menu items at merchant 1 as the app's requesters do, books it and lets the restaurant approve it. */
    static int approvedOrder(int menuId, int qty) {
        return approvedOrder(1, menuId, qty, null);
    }

    /**
     * Builds an order through the requesters, books it and has the stub server approve it,
     * returning the order's id.
     */
    static int approvedOrder(int merchantId, int menuId, int qty, ModifyOrder.PayMode mode) {
        Activity host = AppDriver.launch(Activity.class, new Intent());
        final AtomicInteger id = new AtomicInteger();
        CreateOrder c = new CreateOrder(host);
        c.setMerchantId(merchantId);
        c.setTransactionTypeCd("PUF");
        // The id is kept in an AtomicInteger because the callback lambda can only capture an
        // effectively final holder. optInt yields 0 if the response has no id.
        c.execute(r -> id.set(r.optInt("id")));
        // Each 800 ms settle lets the request answer before the next step reads id.
        AppDriver.settle(800);
        ModifyOrder m = new ModifyOrder(host);
        m.setOrderId(id.get());
        m.setMenu(new com.dorlevex.tesjorapp.orderutils.OrderItem("", "", 0, menuId, qty, "LUN").toJSONObject());
        // Only when a pay mode is given is the order's detail set, with Sokha's contact data and
        // that mode. The two-argument overload passes null.
        if (mode != null) m.setDetail(null, 1, "Sokha", "Chan", "sokha@example.com", "012345678", "", mode, false);
        m.execute();
        AppDriver.settle(800);
        BookOrder b = new BookOrder(host);
        b.setOrderId(id.get());
        b.execute();
        AppDriver.settle(800);
        StubServer.approve(id.get());
        return id.get();
    }

    /** The texts of the dialog shown last. */
    static String dialogText() {
        return AppDriver.dialogTexts().toString();
    }

    static OrderDetailActivity orderDetail(int orderId) {
        Intent i = new Intent().putExtra("orderId", orderId);
        return AppDriver.launch(OrderDetailActivity.class, i);
    }

    /** A collection of the stub server's state (orders, users, coupons, ...). */
    static com.google.gson.JsonArray server(String collection) {
        return StubServer.store().list(collection);
    }

    static com.google.gson.JsonObject record(String collection, int id) {
        return StubServer.store().byId(collection, id);
    }

    /** Scrolls the payment list to row k and returns that row's view. */
    static View row(RecyclerView rv, int k) {
        // Scrolling first makes the RecyclerView lay out row k, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        rv.scrollToPosition(k);
        AppDriver.settle(100);
        return rv.findViewHolderForAdapterPosition(k).itemView;
    }

    static String firstText(View v) {
        // In these tests a payment row's first text is the option's name.
        return AppDriver.texts(v).get(0);
    }

    /** Opens the payment screen of an approved order the way the user does: order detail, Next. */
    static PaymentActivity payment(OrderDetailActivity d) {
        // Next on the order detail starts the payment screen, which follow launches and the caller
        // casts.
        d.findViewById(R.id.button_next_detail_bottom).performClick();
        return (PaymentActivity) AppDriver.follow(d);
    }

    @Test
    public void eachOptionReachesItsHolderAndTheGatewayAnswersUnpaid() throws Exception {
        login();
        int id = approvedOrder(2, 1);
        PaymentActivity p = payment(orderDetail(id));
        RecyclerView rv = p.findViewById(R.id.custom_recycler_view_payment);
        java.util.List<String> names = new java.util.ArrayList<>();
        // Collects each option's name by scrolling to every row, since off-screen rows have no
        // view.
        for (int k = 0; k < rv.getAdapter().getItemCount(); k++) names.add(firstText(row(rv, k)));
        assertEquals("[Tesjor Coin, ABA PayWay, Wing, Credit / Debit Card, ACLEDA, PayGo, SmartLuy, Pi Pay]", names.toString());
        // Pay with no option selected only warns.
        p.mButtonPay.performClick();
        assertTrue(dialogText(), dialogText().contains("Please select your payment option."));

        // Row 3, Credit / Debit Card in the list above, leads to the Wing payment web view.
        row(rv, 3).performClick();
        p.mButtonPay.performClick();
        AppDriver.settle(1000);
        WingPaymentWebViewActivity w = (WingPaymentWebViewActivity) AppDriver.follow(p);
        WebView web = w.findViewById(R.id.web_view_wing);
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        // The web view is sent to the stub server's /payment/vpc/ page on the loopback address and
        // the server's fixed port.
        assertTrue(page, page.startsWith("http://127.0.0.1:" + StubServer.PORT + "/payment/vpc/"));
        // the web view's host follows the stand-in page's only link
        String html = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The page is fetched directly and its href value extracted: (?s) lets the pattern span
        // line breaks, and the replacement keeps only the captured link. The link is prefixed with
        // the server's host and port, then passed to onPageFinished as if the web view had loaded
        // it.
        w.getWebViewClient().onPageFinished(web, "http://127.0.0.1:" + StubServer.PORT + html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1"));
        assertTrue(dialogText(), dialogText().contains("Payment failed: Unpaid."));
        // A failed gateway answer leaves the order at APR.
        assertEquals("APR", record("orders", id).get("status").getAsString());
    }

    @Test
    public void payWithCoinsThenSpinTheCouponWheel() throws Exception {
        login();
        int id = approvedOrder(2, 1);
        OrderDetailActivity d = orderDetail(id);
        PaymentActivity p = payment(d);
        View coins = row((RecyclerView) p.findViewById(R.id.custom_recycler_view_payment), 0);
        coins.performClick();
        p.mButtonPay.performClick();
        // The wallet needs the Tesjor password; pay without it only prompts.
        assertTrue(dialogText(), dialogText().contains("Please input your Tesjor password."));
        ((EditText) coins.findViewById(R.id.password)).setText("secret1");
        p.mButtonPay.performClick();
        AppDriver.settle(1500);
        assertTrue(dialogText(), dialogText().contains("Your payment for order TJ000001 is complete."));
        // paid with the wallet: each completion pop-up's status icon says so
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown.isShowing() && AppDriver.texts(shown.getWindow().getDecorView()).toString().contains("is complete."))
                assertEquals(R.drawable.icon_approved_paid, Shadows.shadowOf(((ImageView) shown.findViewById(R.id.ic_status)).getDrawable()).getCreatedFromResId());
        assertEquals("COM", record("orders", id).get("status").getAsString());
        // Sokha started with 50 coins, so 42.3 means 7.70 was taken, the same total the coupon
        // test reads on this kind of order.
        assertEquals(42.3, record("users", 1).get("balance").getAsDouble(), 0.001);

        // Closing the completion dialogs finishes the payment screen. Its OK result is then
        // delivered to the order detail by hand, which opens the spin screen.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.isShowing()) shown.dismiss();
        AppDriver.settle(300);
        assertTrue(p.isFinishing());
        Shadows.shadowOf(d).receiveResult(p.getIntent(), Activity.RESULT_OK, null);
        AppDriver.settle(1500);
        Activity spin = AppDriver.follow(d);
        // Coupons are counted before spinning; the win is appended, so it sits at index coupons
        // and must belong to user 1.
        int coupons = server("coupons").size();
        spin.findViewById(R.id.btn_spin).performClick();
        // 9500 ms covers the wheel's spin before the result is checked.
        AppDriver.settle(9500);
        assertEquals(coupons + 1, server("coupons").size());
        com.google.gson.JsonObject won = server("coupons").get(coupons).getAsJsonObject();
        assertEquals(1, won.get("user_id").getAsInt());
        assertTrue(dialogText(), dialogText().contains("Congratulations!"));

        // spun again with the network gone, the failed report is sent again at most once a second, and no more once the screen is closed
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.isShowing()) shown.dismiss();
        AtomicInteger reports = new AtomicInteger();
        // Counts only queued requests whose URL contains spin-pools, which is how the repeated
        // reports are seen.
        com.android.volley.RequestQueue.RequestEventListener counter = (request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("spin-pools")) reports.incrementAndGet();
        };
        // The listener is registered on the queue returned by SuperRequest.getRequestQueue and
        // removed at the end of the test.
        com.dorlevex.tesjorapp.volleyhelper.SuperRequest.getRequestQueue(spin).addRequestEventListener(counter);
        Activity again = AppDriver.launch(spin.getClass(), spin.getIntent());
        // Stopping the stub server before the second spin makes every report fail.
        StubServer.stop();
        again.findViewById(R.id.btn_spin).performClick();
        AppDriver.settle(6000);
        // Over the 6 s wait, one report a second allows up to about 7 sends including the first,
        // while at least 2 shows that a retry happened.
        assertTrue(String.valueOf(reports.get()), reports.get() >= 2 && reports.get() <= 7);
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.isShowing()) shown.dismiss();
        AppDriver.settle(300);
        assertTrue(again.isFinishing());
        // Once the spin screen has finished, the count must stay unchanged for another 3 s.
        int sent = reports.get();
        AppDriver.settle(3000);
        assertEquals(sent, reports.get());
        com.dorlevex.tesjorapp.volleyhelper.SuperRequest.getRequestQueue(spin).removeRequestEventListener(counter);
    }

    @Test
    public void splitTheBillWithCoins() throws Exception {
        login();
        // Six of menu 10 at merchant 4 in GROUP_PAY mode, the only call in this file that sets the
        // order's detail.
        int id = approvedOrder(4, 10, 6, ModifyOrder.PayMode.GROUP_PAY);
        // Dara is in the group too
        record("orders", id).getAsJsonArray("users").add(new com.google.gson.JsonParser().parse("{\"user_id\":2,\"status_cd\":\"ACT\"}"));
        OrderDetailActivity d = orderDetail(id);
        RecyclerView members = d.findViewById(R.id.rcv_member);
        // Both members get a row, Sokha's first and then Dara's.
        assertEquals(2, members.getChildCount());
        EditText share = members.getChildAt(0).findViewById(R.id.share_coin);
        // A trailing dot is accepted as 5, which after the 1000 ms settle is stored as user 1's
        // share.
        share.setText("5.");
        AppDriver.settle(1000);
        assertEquals(5, record("orders", id).getAsJsonObject("shares").get("1").getAsDouble(), 0.001);
        // 60 is above the 50-coin balance, so a warning shows, the field is set back to 50.00 and
        // 50 is stored.
        share.setText("60");
        assertTrue(dialogText(), dialogText().contains("You don't have enough balance."));
        assertEquals("50.00", share.getText().toString());
        AppDriver.settle(1000);
        assertEquals(50, record("orders", id).getAsJsonObject("shares").get("1").getAsDouble(), 0.001);
        // With only 50 shared, Next is refused with a toast.
        d.findViewById(R.id.button_next_detail_bottom).performClick();
        assertEquals("Sorry. You and your friends haven't shared enough money yet.", ShadowToast.getTextOfLatestToast());

        // Dara shares the rest from her phone; the open order adds up
        StubServer.groupPay(id, 2, 7);
        EditText hers = members.getChildAt(1).findViewById(R.id.share_coin);
        for (int k = 0; k < 16 && !"7.00".equals(hers.getText().toString()); k++) AppDriver.settle(500);
        // With 50 + 7 = 57 shared, Next asks for the password instead, and confirming it completes
        // the order.
        d.findViewById(R.id.button_next_detail_bottom).performClick();
        android.app.Dialog pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.new_psw)).setText("secret1");
        pw.findViewById(R.id.btndone).performClick();
        AppDriver.settle(1500);
        assertEquals("COM", record("orders", id).get("status").getAsString());
        // Sokha pays her full 50 and ends at 0, while Dara ends at 13 after her share of 7.
        assertEquals(0, record("users", 1).get("balance").getAsDouble(), 0.001);
        assertEquals(13, record("users", 2).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void applyACoupon() throws Exception {
        login();
        int id = approvedOrder(2, 1);
        OrderDetailActivity d = orderDetail(id);
        RecyclerView coupons = d.findViewById(R.id.rvCoupon);
        // Before the coupon, the total reads 7.70.
        assertTrue(AppDriver.visibleTexts(d).toString(), AppDriver.visibleTexts(d).contains("7.70"));
        coupons.getChildAt(0).findViewById(R.id.imageView_bg_coupon).performClick();
        AppDriver.settle(1500);
        // The first coupon is saved on the order as CPAK0001, and the total drops to 5.50, which
        // is 2.20 less.
        assertEquals("CPAK0001", record("orders", id).get("coupon_uid").getAsString());
        java.util.List<String> texts = AppDriver.visibleTexts(d);
        assertTrue(texts.toString(), texts.contains("5.50") && !texts.contains("7.70"));
    }

    /** Moves the restaurant's approval back so that only the given seconds of the 15 minutes to pay are left. */
    static void leftToPay(int orderId, int seconds) throws Exception {
        // For example, 25 seconds sets approved_ms to now minus (900 − 25) × 1000 = 875,000 ms.
        record("orders", orderId).addProperty("approved_ms", System.currentTimeMillis() - (900 - seconds) * 1000L);
    }

    @Test
    public void noPaymentInTheLast30SecondsAndTimeOut() throws Exception {
        login();
        int id = approvedOrder(2, 1);
        leftToPay(id, 25);
        OrderDetailActivity d = orderDetail(id);
        d.findViewById(R.id.button_next_detail_bottom).performClick();
        // With 25 s left, below the 30 s limit, Next warns and starts no activity.
        assertTrue(dialogText(), dialogText().contains("You can not make payment when time left 30 second."));
        assertEquals(null, Shadows.shadowOf(d).getNextStartedActivity());

        leftToPay(id, 33);
        // 33 s is just over the limit, so the payment screen opens. After 3 s of waiting the
        // time-out dialog shows and the order stays APR.
        payment(orderDetail(id));
        AppDriver.settle(3000);
        assertTrue(dialogText(), dialogText().contains("Payment time out!"));
        assertEquals("APR", record("orders", id).get("status").getAsString());
    }
}
