/*
 * Follows orders from placement through the stub server's restaurant answers, each test on a fresh
 * install with a logged-in user. Orders are created straight through the requesters the ordering
 * screen uses: create, add one item, then optionally book. The stub server then approves, cancels,
 * suggests, rejects or redeems them, and an answer reaches an open order screen as a pop-up that
 * the tests tap to open the order again. Assertions read visible texts and dialogs through
 * AppDriver, started intents through Robolectric shadows, and order status straight from the stub
 * server's store. Small static helpers place orders, read status, confirm dialogs and format order
 * numbers for the tests.
 */
package com.dorlevex.tesjorapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.activities.MyOrderActivity;
import com.dorlevex.tesjorapp.activities.OrderDetailActivity;
import com.dorlevex.tesjorapp.activities.TesjorOrderDraftActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.model.requesters.BookOrder;
import com.dorlevex.tesjorapp.model.requesters.CreateOrder;
import com.dorlevex.tesjorapp.model.requesters.GetOrderDetail;
import com.dorlevex.tesjorapp.model.requesters.MakeGroupPay;
import com.dorlevex.tesjorapp.model.requesters.ModifyOrder;
import com.dorlevex.tesjorapp.model.requesters.PayViaTesjor;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.PasswordEncrypt;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.server.StubServer;

import static com.dorlevex.tesjorapp.AppDriver.dialog;
import static com.dorlevex.tesjorapp.AppDriver.dialogTexts;
import static com.dorlevex.tesjorapp.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following a placed order through the restaurant's answers. */
@RunWith(RobolectricTestRunner.class)
public class TrackOrderJobsTest {
    @Before
    public void setUp() {
        // Runs before each test, so every test begins from AppDriver's fresh-install state before
        // it logs in.
        AppDriver.freshInstall();
    }

    /** Creates a dine-in order at merchant 1 with one item through the requesters the ordering screen uses; books it when asked. */
    static int order(Activity context, int menuId, int qty, boolean book) throws Exception {
        // A one-element array lets the lambda below store the new order id; it stays 0 if the
        // create answer has not arrived by the end of the wait.
        final int[] id = {0};
        CreateOrder create = new CreateOrder(context);
        create.setMerchantId(1);
        create.setTransactionTypeCd("POF");
        create.execute(response -> id[0] = response.optInt("order_id"));
        // The requester answers asynchronously, so this wait lets the callback set id[0] before
        // ModifyOrder reads it; otherwise the item would be sent for order 0.
        AppDriver.settle(800);
        ModifyOrder modify = new ModifyOrder(context);
        modify.setOrderId(id[0]);
        // Builds one menu line from the arguments, with an empty meal time and special
        // instruction; order(login, 1, 2, true) adds two of menu item 1.
        modify.setMenu(new JSONObject().put("menu_id", menuId).put("qty", qty).put("meal_time_cd", "").put("special_instruction", ""));
        // A null callback: nothing is read from the answer, and only the server's stored state
        // matters afterwards.
        modify.execute(null);
        AppDriver.settle(800);
        // Without booking the order stays a draft, which openOrdersListAndRemoveDraft needs for
        // the draft bubble and list.
        if (book) {
            BookOrder fn = new BookOrder(context);
            fn.setOrderId(id[0]);
            fn.execute(null);
            AppDriver.settle(800);
        }
        return id[0];
    }

    static String status(int orderId) {
        // Reads the status from the stub server's orders collection, not through the app, so it
        // shows what the server stored.
        return StubServer.store().byId("orders", orderId).get("status").getAsString();
    }

    /** Taps the positive button of the latest alert (framework or support). */
    static void yes() {
        Dialog d = dialog();
        // The app uses both framework and support-library alert dialogs, which are unrelated
        // classes, so the positive button is reached through whichever type the latest dialog has.
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 1.5 s wait lets the request started by the button answer and the screen refresh
        // before the caller asserts.
        AppDriver.settle(1500);
    }

    /** Taps the status pop-up the socket event brought, which opens the order again; returns that screen. */
    static Activity tapPopUp(Activity on) {
        ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The click on the pop-up's first content child starts the order screen; this short wait
        // lets that start be recorded before follow reads it.
        AppDriver.settle(300);
        // Returns the newly started screen, so callers replace their detail variable with it.
        return AppDriver.follow(on);
    }

    static String uid(int id) {
        // Zero-pads the id to six digits after TJ, so id 42 gives TJ000042; an id with more digits
        // is printed in full, not cut.
        return String.format("TJ%06d", id);
    }

    /** The restaurant approves, then cancels; each answer pops up and opens the order in its new status; a closed order is placed again. */
    @Test
    public void trackOrderThroughRestaurantAnswersAndReorder() throws Exception {
        Activity login = AppDriver.login("sokha@example.com", "secret1");
        // Orders two of menu item 1 and books it, so the order waits for the restaurant's answer.
        int id = order(login, 1, 2, true);
        Activity detail = AppDriver.launch(OrderDetailActivity.class, new Intent().putExtra("orderId", id));
        assertTrue(AppDriver.visibleTexts(detail).contains("Order " + uid(id) + " is waiting for Angkor Kitchen Riverside."));
        // A null title background marks an order that is not paid with coins, as the assertion
        // message says.
        assertEquals("not shown as paid with coins", null, detail.findViewById(R.id.order_title).getBackground());

        // The stub server approves the order and pushes the change to the app; 2.5 s gives that
        // event time to arrive and show its pop-up.
        StubServer.approve(id);
        AppDriver.settle(2500);
        String approved = "Angkor Kitchen Riverside approved your order " + uid(id) + ". Please pay within 15 minutes.";
        assertTrue(dialogTexts().toString(), dialogTexts().contains(approved));
        detail = tapPopUp(detail);
        // The reopened screen shows the same approval text as the pop-up.
        assertTrue(AppDriver.visibleTexts(detail).contains(approved));

        StubServer.cancel(id);
        AppDriver.settle(2500);
        // A cancel arrives the same way, and the reopened, cancelled order offers Re-place Order.
        detail = tapPopUp(detail);
        List<String> shown = AppDriver.visibleTexts(detail);
        assertTrue(shown.toString(), shown.contains("Angkor Kitchen Riverside cancelled your order " + uid(id) + ".") && shown.contains("Re-place Order"));

        detail.findViewById(R.id.button_next_detail_bottom).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), next.getComponent().getClassName());
        // Re-placing passes the old order under RE_ORDER_ID, while changing an order oneself or
        // opening a draft uses ORDER_ID.
        assertEquals(id, next.getIntExtra("RE_ORDER_ID", 0));
    }

    /** Chat with the restaurant about a waiting order, then cancel it. */
    @Test
    public void chatAboutOrderThenCancelIt() throws Exception {
        Activity login = AppDriver.login("sokha@example.com", "secret1");
        int id = order(login, 2, 1, true);
        // The test edits the stored order object directly, and the app sees these edits on its
        // next load, as the date checks below rely on.
        JsonObject stored = StubServer.store().byId("orders", id);
        stored.addProperty("is_asap", true);
        // A controller is kept instead of AppDriver.launch so the same activity can later be
        // paused, stopped, restarted and resumed.
        ActivityController<OrderDetailActivity> seen = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", id)).setup();
        AppDriver.settle(1500);
        assertTrue(texts(seen.get().findViewById(R.id.date_view)).containsAll(Arrays.asList("Today", "ASAP")));
        Calendar later = Calendar.getInstance(); // while the user is away the order becomes one for 7:30 pm in three days
        later.add(Calendar.DATE, 3);
        later.set(Calendar.HOUR_OF_DAY, 19);
        later.set(Calendar.MINUTE, 30);
        // The date is written in the server's own format, as the server would send it.
        String when = DateFormatter.Formatter.SERVER_FORMAT.format(later.getTime());
        stored.addProperty("is_asap", false);
        stored.getAsJsonObject("detail").addProperty("checkin_date", when);
        // Stop, restart and resume must make the screen load the order again, since the new date
        // has to appear without reopening it.
        seen.pause().stop().restart().resume();
        AppDriver.settle(1500);
        List<String> date = texts(seen.get().findViewById(R.id.date_view));
        // Weekday and month come from the same stored string through DateFormatter, so the check
        // holds whatever today's date is; the time must read 7:30 pm.
        assertTrue(date.toString(), date.containsAll(Arrays.asList(DateFormatter.format("EEE", when), DateFormatter.format("MMM", when), "7:30", "pm")));
        // The kept activity is destroyed before a fresh detail screen is launched for the chat and
        // cancel steps.
        seen.pause().stop().destroy();
        Activity detail = AppDriver.launch(OrderDetailActivity.class, new Intent().putExtra("orderId", id));
        detail.findViewById(R.id.btn_chat).performClick();
        AppDriver.settle(1500);
        // The chat button opens a popup window whose content is a list; its first entry chats with
        // the restaurant.
        android.widget.ListView choices = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Chat with Angkor Kitchen Riverside", String.valueOf(choices.getAdapter().getItem(0)));
        // A null view and a zero id are enough here, because the list's item click listener is
        // driven by position 0.
        choices.performItemClick(null, 0, 0);
        Activity chat = AppDriver.follow(detail);
        assertTrue(AppDriver.visibleTexts(chat).toString(), AppDriver.visibleTexts(chat).contains("Order # " + uid(id)));

        detail.findViewById(R.id.btn_cancel_order).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Are you sure you want to cancel this order?"));
        yes();
        // Cancelling first asks for confirmation; after yes() taps it and waits, the server holds
        // status CAN.
        assertEquals("CAN", status(id));
        // The same screen, without being reopened, now offers Re-place Order.
        assertTrue(AppDriver.visibleTexts(detail).contains("Re-place Order"));
    }

    /** The restaurant suggests an item; one order takes the suggestion (approved at once), another is changed by the user. */
    @Test
    public void answerRestaurantSuggestion() throws Exception {
        Activity login = AppDriver.login("sokha@example.com", "secret1");
        int id = order(login, 3, 1, true);
        Activity detail = AppDriver.launch(OrderDetailActivity.class, new Intent().putExtra("orderId", id));
        // The restaurant suggests two of menu item 4 for the order, which the pop-up names Iced
        // Coffee.
        StubServer.suggest(id, 4, 2);
        AppDriver.settle(2500);
        assertTrue(dialogTexts().contains("The restaurant suggests 2 x Iced Coffee for order " + uid(id) + "."));
        detail = tapPopUp(detail);
        assertTrue(AppDriver.visibleTexts(detail).contains("Accept suggestion"));
        detail.findViewById(R.id.btn_accept_sug).performClick();
        yes();
        // Accepting the suggestion approves the order at once: status APR with no separate approve
        // call.
        assertEquals("APR", status(id));
        assertTrue(AppDriver.visibleTexts(detail).contains("Iced Coffee"));

        int other = order(login, 3, 1, true);
        // This suggestion is made before the screen opens, so the suggestion buttons come with the
        // first load and no pop-up is tapped.
        StubServer.suggest(other, 4, 1);
        detail = AppDriver.launch(OrderDetailActivity.class, new Intent().putExtra("orderId", other));
        detail.findViewById(R.id.btn_updated_myself).performClick();
        yes();
        // Changing the order oneself sets it back to SAV and opens the restaurant screen with the
        // order under ORDER_ID.
        assertEquals("SAV", status(other));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getIntExtra("ORDER_ID", 0));
    }

    /** My open orders (another user's, so only this draft is open) list a draft; tapping opens it for ordering; removing it leaves the order on the server. */
    @Test
    public void openOrdersListAndRemoveDraft() throws Exception {
        Activity login = AppDriver.login("dara@example.com", "secret2");
        // The order is not booked, so it stays a draft.
        int id = order(login, 5, 1, false);
        // Home, opened again as after the splash, shows the draft bubble
        AppDriver.launch(HomeActivity.class, new Intent());
        HomeActivity home = AppDriver.launch(HomeActivity.class, new Intent());
        View bubble = home.findViewById(R.id.view_order_draft);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // a quick drag moves the bubble and opens nothing; a tap opens the drafts
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}, {MotionEvent.ACTION_DOWN, 0}}) {
            // The arguments are down time 0, event time 0, action, x 10, y e[1], meta 0. Down at y
            // 0, a move to y 200 and up at y 200 make the drag, and the last down at y 0 starts
            // the tap; after each event no activity may have started.
            bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
            assertEquals(null, shadowOf(home).getNextStartedActivity());
        }
        // Up at the same point where the down landed, having moved 0 pixels, completes the tap,
        // which opens the drafts.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
        Activity drafts = AppDriver.follow(home);
        assertTrue(drafts instanceof TesjorOrderDraftActivity);
        assertTrue(AppDriver.visibleTexts(drafts).contains("Angkor Kitchen Riverside"));
        RecyclerView list = drafts.findViewById(R.id.recycler_ordering_list);
        // Row 0 is the draft created above, the user's only open order.
        View row = list.getChildAt(0);
        row.performClick();
        Intent next = shadowOf(drafts).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("ORDER_ID", 0));

        row.findViewById(R.id.order_opt).performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The row's options button opens a popup menu, and its remove item is chosen through the
        // listener.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.remove));
        AppDriver.settle(1500);
        assertTrue(AppDriver.visibleTexts(drafts).contains("No data"));
        // Removing the draft cancels it on the server (status CAN) instead of deleting it, since
        // byId still finds the record.
        assertEquals("CAN", status(id));
    }

    /** My orders (the same other user's) list placed orders; tapping one opens it; a closed one is deleted from my history. */
    @Test
    public void myOrdersOpenAndDeleteFromHistory() throws Exception {
        Activity login = AppDriver.login("dara@example.com", "secret2");
        int id = order(login, 5, 1, true);
        // Rejecting closes the order, which lets it be deleted from the history below.
        StubServer.reject(id);
        Activity orders = AppDriver.launch(MyOrderActivity.class, new Intent());
        assertTrue(AppDriver.visibleTexts(orders).toString(), AppDriver.visibleTexts(orders).contains("Order # " + uid(id)));
        RecyclerView list = orders.findViewById(R.id.recyclerView_res_fav);
        View row = null;
        // Picks the row whose texts hold this order's number; row stays null when no laid-out row
        // matches.
        for (int k = 0; k < list.getChildCount(); k++) if (texts(list.getChildAt(k)).contains("Order # " + uid(id))) row = list.getChildAt(k);
        row.performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("orderId", 0));

        // A long press opens the row's popup menu, whose delete item removes the order from this
        // user's history.
        row.performLongClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        AppDriver.settle(1500);
        assertFalse(AppDriver.visibleTexts(orders).contains("Order # " + uid(id)));
        // The order stays in the store, and hidden_for then holds the single value 2, so the order
        // is hidden for one user rather than deleted.
        assertEquals("[2]", StubServer.store().byId("orders", id).get("hidden_for").toString());
    }

    /** After the restaurant redeems a paid order the user is asked to rate it; every part is required. */
    @Test
    public void rateRestaurantAfterRedeem() throws Exception {
        Activity login = AppDriver.login("sokha@example.com", "secret1");
        int id = order(login, 3, 1, true);
        StubServer.approve(id);
        // paid with coins, as the order screen's group pay does
        final double[] total = {0};
        GetOrderDetail get = new GetOrderDetail(login);
        get.setOrderId(id);
        get.execute(response -> total[0] = response.optDouble("sub_total_amt"));
        AppDriver.settle(800);
        // The whole subtotal is set as one group payment, and paying through Tesjor with the
        // encoded password then completes the order as COM.
        new MakeGroupPay(login).setOrderId(id).setPaymentAmt(total[0]).execute(null);
        AppDriver.settle(800);
        PayViaTesjor pay = new PayViaTesjor(login);
        pay.setOrderId(id);
        pay.setOrderUID(uid(id));
        pay.setPassword(PasswordEncrypt.encode("secret1"));
        pay.execute(null);
        AppDriver.settle(800);
        assertEquals("COM", status(id));

        Activity detail = AppDriver.launch(OrderDetailActivity.class, new Intent().putExtra("orderId", id));
        // The redeem pushes a pop-up; tapping it opens the order, which then shows the rating
        // dialog.
        StubServer.redeem(id);
        AppDriver.settle(2500);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your order " + uid(id) + " was redeemed at Angkor Kitchen Riverside. Enjoy!"));
        tapPopUp(detail);
        Dialog rating = dialog();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Rate your experience"));
        ((android.widget.RatingBar) rating.findViewById(R.id.tesjor_rating_bar_big)).setRating(8);
        rating.findViewById(R.id.button_summit).performClick();
        // An overall rating alone is refused, and the toast names the first part still unrated,
        // Taste.
        assertEquals("You did not rate on Taste.", ShadowToast.getTextOfLatestToast());
        RecyclerView parts = rating.findViewById(R.id.rec_rating_item);
        // Taps good on each part row that is laid out, which rates every part before the second
        // submit.
        for (int k = 0; k < parts.getChildCount(); k++) parts.getChildAt(k).findViewById(R.id.good).performClick();
        rating.findViewById(R.id.button_summit).performClick();
        AppDriver.settle(1500);
        assertTrue(dialogTexts().contains("Thank you for your rating!"));
        // The first stored review, id 1, belongs to this order.
        assertEquals(id, StubServer.store().byId("transaction_reviews", 1).get("order_id").getAsInt());
    }
}
