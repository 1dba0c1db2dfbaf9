/*
 * Drives the app end to end under Robolectric against the stub server. Each of the five tests
 * starts from AppDriver.freshInstall, either directly or through signedInHome. A test opens
 * screens by clicking views and following the intents they start, and changes server state through
 * StubServer: auctions, bids, chat messages, announcements and stored notifications.
 * AppDriver.settle then runs the looper and services until the app's answers show. Assertions read
 * visible screen and dialog texts, the latest toast, started intents and the stub store's JSON.
 * Tests run in name order, but none relies on another's state.
 */
package com.dorlevex.tesjorapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.dorlevex.tesjorapp.activities.AuctionBidActivity;
import com.dorlevex.tesjorapp.activities.AuctionBidAboutActivity;
import com.dorlevex.tesjorapp.activities.ChatDetailV4Activity;
import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.activities.NotificationActivity;
import com.dorlevex.tesjorapp.activities.TesJorLoginActivity;
import com.dorlevex.tesjorapp.dialog.HighestBidDialog;
import com.dorlevex.tesjorapp.model.requesters.CreateOrder;
import com.dorlevex.tesjorapp.services.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StubServer;

import static com.dorlevex.tesjorapp.AppDriver.dialogTexts;
import static com.dorlevex.tesjorapp.ProfileJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auctions, chats, notifications, push notifications and announcements. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AuctionChatJobsTest {
    /**
     * Gives a test its own install with the seeded user logged in through the real login screen,
     * then opens Home over it with an empty intent; the login screen that AppDriver.login returns
     * is not kept.
     */
    static HomeActivity signedInHome() {
        AppDriver.freshInstall();
        AppDriver.login("sokha@example.com", "secret1");
        return AppDriver.launch(HomeActivity.class, new Intent());
    }

    /** Lets the socket events arrive: the screen's texts once they hold text (or after about 8 s). */
    static List<String> waitFor(Activity a, String text) {
        // Each pass settles 500 ms, so 16 passes give about 8 s. When the text never appears the
        // caller still gets the texts, so its assertion message prints what the screen showed
        // instead.
        for (int k = 0; k < 16 && !AppDriver.visibleTexts(a).contains(text); k++) AppDriver.settle(500);
        return AppDriver.visibleTexts(a);
    }

    /**
     * The screen answers each bid with a toast, so the result is read from the latest toast after
     * a 1.5 s settle. A bid that raises no toast returns the text of whatever toast came before
     * it. An empty amount is typed as is, which reaches the empty-field check.
     */
    static String bid(Activity a, String amount) {
        ((EditText) a.findViewById(R.id.et_my_bid)).setText(amount);
        a.findViewById(R.id.bt_place_bid).performClick();
        AppDriver.settle(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Follows one user through live auctions: the Home banner, list statuses changing as the stub
     * server starts an auction and others bid, the bid screen's checks, her winning bid, the end
     * dialog, the details, the winner's notification and a late push.
     */
    @Test
    public void placeBidsOnLiveAuctions() {
        AppDriver.freshInstall();
        AppDriver.login("sokha@example.com", "secret1");
        // From Home: the banner shows the first auction for 5 s before it slides; a tap opens it
        ValueAnimator.setDurationScale(1);
        // freshInstall left the duration scale at 0, which ends animations at once; launching with
        // scale 1 gives the banner its real timing during launch's 1.5 s settle, so the click
        // lands on the first auction before the scale is set back to 0.
        HomeActivity home = AppDriver.launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.auctionCustomBanner).findViewById(R.id.view1).performClick();
        ValueAnimator.setDurationScale(0);
        // Reading the intent here removes it from Home's queue, so the follow after the tutorial
        // tab below launches the list and not the auction the banner opened.
        assertEquals(1, shadowOf(home).getNextStartedActivity().getBundleExtra("AUCTION_BUNDLE").getInt("AUCTION_ID"));
        home.findViewById(R.id.tab_bottom_layout_tutorial).performClick();
        Activity list = AppDriver.follow(home);
        List<String> texts = AppDriver.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("Dinner for two at Angkor Kitchen") && texts.contains("Pending"));
        // live: the coffee auction starts and another user bids on the dinner
        StubServer.startAuction(2);
        // The 8 here is the amount the dinner row must then show as its highest bid.
        StubServer.bid(1, 2, 8);
        texts = waitFor(list, "Highest bid");
        assertTrue(texts.toString(), texts.contains("Highest bid") && texts.contains("8") && !texts.contains("Pending"));
        // Another user's first bid on the coffee auction shows live on its bid screen
        tap(list, "Coffee for a month");
        // The coffee auction has no bids yet, so its no_bid view shows until the live bid arrives
        // and hides it.
        Activity coffee = AppDriver.follow(list);
        assertEquals(View.VISIBLE, coffee.findViewById(R.id.no_bid).getVisibility());
        StubServer.bid(2, 3, 4);
        texts = waitFor(coffee, "Lina Sok");
        assertTrue(texts.toString(), texts.contains("Lina Sok") && texts.contains("4") && coffee.findViewById(R.id.no_bid).getVisibility() == View.GONE);

        // The coffee screen stays open; the list is tapped again, and follow reads the list's next
        // started intent.
        tap(list, "Dinner for two at Angkor Kitchen");
        Activity bidding = AppDriver.follow(list);
        assertTrue(bidding instanceof AuctionBidActivity);
        texts = AppDriver.visibleTexts(bidding);
        assertTrue(texts.toString(), texts.contains("Active") && texts.contains("Dara Kim") && texts.contains("50"));
        // The rejected amounts each raise their own toast: empty, 100 (over the user's points), 3
        // (under the minimum) and 6 (not above the other user's 8).
        assertEquals("Please enter bid amount!", bid(bidding, ""));
        assertEquals("You do not have enough point to bid!", bid(bidding, "100"));
        assertEquals("Please bid higher than minimum bid!", bid(bidding, "3"));
        assertEquals("Please bid higher!", bid(bidding, "6"));
        // 10 is above the current highest 8 and is accepted, so no toast is checked; the screen
        // then shows "You" with 10.
        bid(bidding, "10");
        texts = AppDriver.visibleTexts(bidding);
        assertTrue(texts.toString(), texts.contains("You") && texts.contains("10"));
        // Bidding again while already the highest bidder is refused.
        assertEquals("You are the highest bidder!", bid(bidding, "12"));
        JsonObject auction = StubServer.store().list("auctions").get(0).getAsJsonObject();
        // The accepted 10 is read back from the stub store's first auction as its second bid
        // entry, and the stored balance after it must be 40.
        assertEquals(10, auction.getAsJsonArray("bids").get(1).getAsJsonObject().get("bid_amt").getAsInt());
        assertEquals(40, ProfileJobsTest.user(1).get("balance").getAsInt());

        // the auction ends: the highest bidder is told she won, then sees the winner screen
        StubServer.endAuction(1);
        // Polls up to 16 × 500 ms for the latest dialog to be the HighestBidDialog; if it never
        // shows, the test fails at the button lookup on the next line.
        for (int k = 0; k < 16 && !(ShadowDialog.getLatestDialog() instanceof HighestBidDialog); k++) AppDriver.settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_highest_bid_ok).performClick();
        AppDriver.settle(300);
        // The winner screen's intent is only checked by class name, not launched, so the bid
        // screen stays the one whose banner is clicked next.
        assertEquals("com.dorlevex.tesjorapp.activities.AuctionWinnerActivity", resolve(shadowOf(bidding).getNextStartedActivity()));
        // The auction's details
        bidding.findViewById(R.id.auction_banner).performClick();
        // The details now report the auction as Expired.
        Activity about = AppDriver.follow(bidding);
        assertTrue(about instanceof AuctionBidAboutActivity);
        texts = AppDriver.visibleTexts(about);
        assertTrue(texts.toString(), texts.contains("Expired") && texts.contains("Terms and conditions") && texts.contains("Share on Facebook"));
        about.findViewById(R.id.btTermCondition).performClick();
        assertEquals("com.dorlevex.tesjorapp.activities.TermServicePrivatePolicyActivity", resolve(shadowOf(about).getNextStartedActivity()));
        // The winner's notification opens the winner screen
        home.findViewById(R.id.layout_noti).performClick();
        Activity notes = AppDriver.follow(home);
        // The notification row's text is the winner message built from the dinner auction's title.
        tap(notes, "You won the auction Dinner for two at Angkor Kitchen!");
        Activity winner = AppDriver.follow(notes);
        texts = AppDriver.visibleTexts(winner);
        assertTrue(texts.toString(), texts.contains("Winner") && texts.contains("Show the winner screen at the restaurant."));
        // the user leaves; a late bid push for the ended auction opens the winner screen, not a countdown
        AppDriver.leave(winner);
        // The push uses id 1, the same id as the ended dinner auction. Its content intent is
        // launched straight into AuctionBidActivity, as a tap would be, and that screen must
        // forward to the winner screen.
        Activity pushed = AppDriver.launch(AuctionBidActivity.class, tapped(push("notification_type_cd", "NAB", "notification_message", "New bid", "id", "1")));
        assertEquals("com.dorlevex.tesjorapp.activities.AuctionWinnerActivity", resolve(shadowOf(pushed).getNextStartedActivity()));
    }

    /** A guest fresh from the start shares a pending auction from its details. */
    @Test
    public void shareAnAuctionFromAFreshStart() {
        // No login here, so the details are opened by a guest.
        AppDriver.freshInstall();
        HomeActivity home = AppDriver.launch(HomeActivity.class, new Intent().putExtra("IS_SHOW_SPLASH_SCREEN", false));
        home.findViewById(R.id.tab_bottom_layout_tutorial).performClick();
        Activity list = AppDriver.follow(home);
        tap(list, "Coffee for a month");
        Activity about = AppDriver.follow(list);
        about.findViewById(R.id.btFbShare).performClick();
        // resolve returns the explicit class name when the share intent names a component.
        assertEquals("com.facebook.FacebookActivity", resolve(shadowOf(about).getNextStartedActivity()));
    }

    @Test
    public void chatsWithUnreadCountsMessagesAndRename() {
        HomeActivity home = signedInHome();
        // The chat session held for user 1 is kept so that it can be compared after the chat list
        // opens, to show the same socket is still in use.
        Object session = StubServer.chatSession(1);
        // an order opens its group chat (as the ordering screen does)
        CreateOrder create = new CreateOrder(home);
        create.setMerchantId(1);
        create.setTransactionTypeCd("POF");
        create.execute(null);
        AppDriver.settle(1000);
        JsonObject chat = StubServer.store().list("chats").get(0).getAsJsonObject();
        // chatId ties the stub's merchant messages to this chat.
        int chatId = chat.get("id").getAsInt();
        StubServer.merchantSays(chatId, "Your table is ready");
        home.findViewById(R.id.layout_chat).performClick();
        Activity list = AppDriver.follow(home);
        List<String> texts = AppDriver.visibleTexts(list);
        // The list shows the last message together with an unread count of 1.
        assertTrue(texts.toString(), texts.contains("Your table is ready") && texts.contains("1"));
        assertEquals("opening a screen keeps the chat socket", session, StubServer.chatSession(1));
        // the restaurant writes again once the chat socket is up (a busy machine may take a while to connect it)
        for (int k = 0; k < 4 && !texts.contains("Angkor Kitchen Riverside group: See you soon"); k++) {
            // A message sent before the chat socket connects is not seen live, so it is sent
            // again, at most four times, each followed by up to about 8 s of waiting; the row
            // reads "<chat name>: <message>".
            StubServer.merchantSays(chatId, "See you soon");
            texts = waitFor(list, "Angkor Kitchen Riverside group: See you soon");
        }
        assertTrue(texts.toString(), texts.contains("Angkor Kitchen Riverside group: See you soon") && !texts.contains("1"));

        tap(list, "Angkor Kitchen Riverside group");
        Activity detail = AppDriver.follow(list);
        assertTrue(detail instanceof ChatDetailV4Activity);
        assertTrue(AppDriver.visibleTexts(detail).contains("See you soon"));
        ((EditText) detail.findViewById(R.id.ed_chat)).setText("Thanks!");
        // The 1.5 s settle lets the send reach the stub server before the merchant answers.
        detail.findViewById(R.id.img_send).performClick();
        AppDriver.settle(1500);
        StubServer.merchantSays(chatId, "Welcome");
        texts = waitFor(detail, "Welcome");
        assertTrue(texts.toString(), texts.contains("Thanks!") && texts.contains("Welcome"));
        assertEquals("Thanks!", chat.getAsJsonArray("messages").get(2).getAsJsonObject().get("message").getAsString());

        // The edit button opens a rename dialog whose field starts with the current chat name;
        // AppDriver.find locates it by that text so it can be overwritten.
        detail.findViewById(R.id.btn_edit).performClick();
        AppDriver.settle(300);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        AppDriver.find(d.getWindow().getDecorView(), "Angkor Kitchen Riverside group").setText("Friday lunch");
        tap(null, "Save");
        assertEquals("Friday lunch", chat.get("chat_name").getAsString());
        assertTrue(AppDriver.visibleTexts(detail).contains("Friday lunch"));
    }

    /**
     * Returns the activity an intent would start: the explicit component's class if set, otherwise
     * the package manager's match for an implicit intent, otherwise "unresolved " plus its action.
     * A null intent gives null, so a screen that started nothing compares unequal to any expected
     * class name.
     */
    static String resolve(Intent next) {
        if (next == null) return null;
        if (next.getComponent() != null) return next.getComponent().getClassName();
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        return ri == null ? "unresolved " + next.getAction() : ri.activityInfo.name;
    }

    @Test
    public void notificationsRouteByTypeAndGetRead() {
        HomeActivity home = signedInHome();
        // Adds an NTT notification for user 1 directly to the stub store beside the seeded one, so
        // the list shows both.
        JsonObject n = new JsonObject();
        n.addProperty("id", 2);
        n.addProperty("user_id", 1);
        n.addProperty("notification_type_cd", "NTT");
        n.addProperty("message", "Dara sent you 5 coins.");
        n.addProperty("created_date", "2019-06-02 09:00:00");
        StubServer.store().list("notifications").add(n);
        home.findViewById(R.id.layout_noti).performClick();
        Activity list = AppDriver.follow(home);
        assertTrue(list instanceof NotificationActivity);
        // The seeded notification opens a dialog and is then marked read in the store at index 0.
        tap(list, "Order ahead and skip the queue.");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Welcome to Tesjor"));
        assertTrue(StubServer.store().list("notifications").get(0).getAsJsonObject().get("is_read").getAsBoolean());
        ShadowDialog.getLatestDialog().dismiss();
        tap(list, "Dara sent you 5 coins.");
        // The NTT notification routes to the coin screen, and the added object itself must now
        // carry is_read true.
        assertEquals("com.dorlevex.tesjorapp.activities.TesjorCoinActivity", resolve(shadowOf(list).getNextStartedActivity()));
        assertTrue(n.get("is_read").getAsBoolean());
    }

    /** FCM delivers a data message (the service is the host's call); returns the notification posted under its id, if any. */
    static Notification push(String... kv) {
        // kv is read as key, value pairs, so an odd count throws on the missing value.
        RemoteMessage.Builder b = new RemoteMessage.Builder("100000000000@gcm.googleapis.com");
        for (int k = 0; k < kv.length; k += 2) b.addData(kv[k], kv[k + 1]);
        RemoteMessage message = b.build();
        // Each call builds and creates a new service instance and hands it the message directly,
        // as FCM would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        AppDriver.settle(1500);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the message's id parsed as an int, so every push needs
        // a numeric id; null means nothing was posted under it.
        return shadowOf(nm).getNotification(Integer.parseInt(message.getData().get("id")));
    }

    /**
     * Returns the saved intent of the notification's content PendingIntent, which is what a tap on
     * it would start; a null notification throws here.
     */
    static Intent tapped(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushNotificationsOpenTheirScreens() {
        AppDriver.freshInstall();
        // a guest opens the app and leaves it
        AppDriver.leave(AppDriver.launch(TesJorLoginActivity.class, new Intent()));
        // As a guest, a coin push posts nothing under its id, while a GENERIC push does post.
        assertNull(push("notification_type_cd", "NTT", "notification_message", "You got 5 coins", "id", "3"));
        assertTrue(push("type", "GENERIC", "notification_type_cd", "GENERIC", "notification_message", "Hello", "id", "4") != null);
        // login returns its screen, which is left at once so the following pushes arrive with the
        // app in the background.
        AppDriver.leave(AppDriver.login("sokha@example.com", "secret1"));
        Notification coins = push("notification_type_cd", "NTT", "notification_message", "You got 5 coins", "id", "3");
        Notification brand = push("notification_type_cd", "NNR", "notification_message", "New place", "id", "1", "merchant_id", "1", "transaction_type_cd", "POF|PUF");
        Notification won = push("notification_type_cd", "NAE", "notification_message", "You won", "id", "2");
        // A second NNR push, with its own id 5 and a different merchant, must leave the first
        // one's tap intent carrying "New place".
        push("notification_type_cd", "NNR", "notification_message", "Another place", "id", "5", "merchant_id", "3", "transaction_type_cd", "POF");
        assertTrue(tapped(brand).getStringExtra("push_data").contains("New place"));
        assertEquals("com.dorlevex.tesjorapp.activities.AuctionWinnerActivity", tapped(won).getComponent().getClassName());
        // Home is built with the coin notification's intent, as its tap would start it, and
        // forwards to the coin screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, tapped(coins)).setup();
        AppDriver.settle(1000);
        assertEquals("com.dorlevex.tesjorapp.activities.TesjorCoinActivity", resolve(shadowOf(home.get()).getNextStartedActivity()));
        // Delivering the brand push's intent to the running Home, as a tap while it is open would,
        // routes to restaurant detail.
        home.newIntent(tapped(brand));
        assertEquals("com.dorlevex.tesjorapp.activities.RestaurantDetailActivity", resolve(shadowOf(home.get()).getNextStartedActivity()));
    }

    @Test
    public void announcementsAndUpdatePrompt() {
        HomeActivity home = signedInHome();
        JsonObject news = new JsonObject();
        news.addProperty("type", "GENERIC");
        news.addProperty("title", "Khmer New Year");
        news.addProperty("description", "Free dessert with every order.");
        // A GENERIC announcement opens a dialog showing its title and description.
        StubServer.announce(news);
        AppDriver.settle(1500);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Khmer New Year") && dialogTexts().contains("Free dessert with every order."));
        JsonObject update = new JsonObject();
        update.addProperty("type", "VERSION");
        update.addProperty("title", "New Version Available");
        update.addProperty("app_version", "99.0.0");
        StubServer.announce(update);
        AppDriver.settle(1500);
        List<String> texts = dialogTexts();
        // The update prompt must now be the open dialog, and the news dialog's texts must be gone
        // from it.
        assertTrue(texts.toString(), texts.contains("New Version Available") && !texts.contains("Khmer New Year"));
        ShadowDialog.getLatestDialog().dismiss();
        update.addProperty("is_force_update", true);
        StubServer.announce(update);
        AppDriver.settle(1500);
        // The same announcement, now marked as a forced update, is shown; its update button is
        // pressed and the dialog dismissed, and announcing it again must bring the prompt back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        StubServer.announce(update);
        AppDriver.settle(1500);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("New Version Available"));
    }
}
