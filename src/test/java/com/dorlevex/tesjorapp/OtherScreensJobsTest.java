/*
 * Covers account screens, each working from data seeded straight into the stub server. They are
 * order history with its status filter, the completed list leading to order detail, and finding a
 * coin receiver by name along with the recent-receiver list. The rest are the about and old
 * profile screens, removing a saved order, share to pay, and account screens closing when no one
 * is signed in. Orders come from TrackOrderJobsTest.order and are moved between states with
 * StubServer helpers before the screen is launched. Assertions read the visible texts or the
 * server store.
 */
package com.dorlevex.tesjorapp;

import android.app.Activity;
import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorlevex.tesjorapp.activities.AboutActivity;
import com.dorlevex.tesjorapp.activities.CompletedOrderListActivity;
import com.dorlevex.tesjorapp.activities.ConfirmReceiverActivity;
import com.dorlevex.tesjorapp.activities.OrderDetailActivity;
import com.dorlevex.tesjorapp.activities.HistoryActivity;
import com.dorlevex.tesjorapp.activities.ProfileEditActivity;
import com.dorlevex.tesjorapp.activities.SaveOrderActivity;
import com.dorlevex.tesjorapp.activities.ShareToPayActivity;
import com.dorlevex.tesjorapp.activities.TransferTesjorPointActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history, saved and completed orders, send coins by name, old profile editor, share to pay, about. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {
    @Before
    public void setUp() {
        AppDriver.freshInstall();
    }

    @Test
    public void orderHistoryFiltersByStatus() throws Exception {
        Activity login = AppDriver.login("sokha@example.com", "secret1");
        int rejected = TrackOrderJobsTest.order(login, 1, 2, true), cancelled = TrackOrderJobsTest.order(login, 2, 1, true);
        // One order is rejected and one cancelled, so the history holds both REJ and CAN rows.
        StubServer.reject(rejected);
        StubServer.cancel(cancelled);
        HistoryActivity h = AppDriver.launch(HistoryActivity.class, new Intent());
        List<String> seen = AppDriver.visibleTexts(h);
        assertTrue(seen.toString(), seen.contains("REJ") && seen.contains("CAN") && seen.contains("Angkor Kitchen Riverside"));
        // The view-more action opens the reside menu, whose Canceled entry limits the list to CAN
        // orders.
        h.findViewById(R.id.home_action_view_more).performClick();
        AppDriver.settle(500);
        AppDriver.tap(h.getResideMenu(), "Canceled");
        seen = AppDriver.visibleTexts(h);
        assertTrue(seen.toString(), seen.contains("CAN") && !seen.contains("REJ"));
        assertEquals("CAN", TrackOrderJobsTest.status(cancelled));
    }

    @Test
    public void completedOrdersListOpensOrderDetail() throws Exception {
        Activity login = AppDriver.login("sokha@example.com", "secret1");
        int id = TrackOrderJobsTest.order(login, 1, 2, true);
        // Approval, the COM status and redemption are applied in that order, after which the
        // completed list shows the order with RED.
        StubServer.approve(id);
        StubServer.store().byId("orders", id).addProperty("status", "COM"); // paid (payment is its own job)
        StubServer.redeem(id);
        CompletedOrderListActivity list = AppDriver.launch(CompletedOrderListActivity.class, new Intent());
        assertTrue(AppDriver.visibleTexts(list).toString(), AppDriver.visibleTexts(list).containsAll(Arrays.asList("Order # TJ000001", "RED")));
        RecyclerView rv = list.findViewById(R.id.recyclerView_res_fav);
        // Tapping the first row starts OrderDetailActivity with the id in the orderId extra.
        // Launching that intent shows the redemption message.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("orderId", 0));
        assertTrue(AppDriver.visibleTexts(AppDriver.launch(OrderDetailActivity.class, detail)).contains("Your order TJ000001 was redeemed at Angkor Kitchen Riverside. Enjoy!"));
    }

    @Test
    public void sendCoinsFindsTheReceiverByName() {
        AppDriver.login("sokha@example.com", "secret1");
        TransferTesjorPointActivity find = AppDriver.launch(TransferTesjorPointActivity.class, new Intent().putExtra("balance", 50.0));
        // Next with no name typed shows the prompt toast.
        find.findViewById(R.id.next).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please type the name of who you want to transfer"));
        ((EditText) find.findViewById(R.id.tp_tesjorusername)).setText("dara");
        // The 2000 ms settle covers the name search. Dara's row shows her email and is then
        // selected.
        AppDriver.settle(2000);
        assertTrue(AppDriver.visibleTexts(find).contains("dara@example.com"));
        RecyclerView rv = find.findViewById(R.id.tp_tesjor_user_recyclerview);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        find.findViewById(R.id.next).performClick();
        AppDriver.settle(500);
        Activity receiver = AppDriver.follow(find);
        assertTrue(receiver instanceof ConfirmReceiverActivity);
        List<String> seen = AppDriver.visibleTexts(receiver);
        // ConfirmReceiverActivity shows the selected receiver's full name and 100002.
        assertTrue(seen.toString(), seen.contains("Dara Kim") && seen.contains("100002"));
        // Dara is kept among the recent receivers
        find = AppDriver.launch(TransferTesjorPointActivity.class, new Intent());
        assertTrue(AppDriver.visibleTexts(find).contains("Recent Transfer"));
        // typing and then clearing with the close button shows her once, her names apart
        ((EditText) find.findViewById(R.id.tp_tesjorusername)).setText("d");
        find.findViewById(R.id.tp_close).performClick();
        AppDriver.settle(500);
        // Collections.frequency counts exact matches of Dara Kim among all visible texts, so a
        // duplicated row would make it 2.
        assertEquals(AppDriver.visibleTexts(find).toString(), 1, Collections.frequency(AppDriver.visibleTexts(find), "Dara Kim"));
    }

    @Test
    public void aboutAndOldProfileEditorShowTheirContent() {
        Activity about = AppDriver.launch(AboutActivity.class, new Intent());
        assertTrue(AppDriver.visibleTexts(about).contains("Find restaurants near you and order ahead."));
        AppDriver.login("sokha@example.com", "secret1");
        // The old profile editor fills its fields from Sokha's stored profile, including birth
        // date and gender.
        Activity edit = AppDriver.launch(ProfileEditActivity.class, new Intent());
        List<String> seen = AppDriver.visibleTexts(edit);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Sokha", "Chan", "sokha@example.com", "1992-04-12", "Female")));
    }

    @Test
    public void savedOrderIsRemoved() throws Exception {
        Activity login = AppDriver.login("sokha@example.com", "secret1");
        int id = TrackOrderJobsTest.order(login, 1, 2, false);
        // The extra type 3 opens the Saved Orders list, which shows the order as Fish Amok (2).
        SaveOrderActivity saved = AppDriver.launch(SaveOrderActivity.class, new Intent().putExtra("type", 3));
        List<String> seen = AppDriver.visibleTexts(saved);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Saved Orders", "Angkor Kitchen Riverside", "Fish Amok (2)")));
        RecyclerView rv = saved.findViewById(R.id.bookinghistoryRcl);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        // Remove is chosen through the row's popup menu. It deletes the order from the server
        // store and leaves the list reading No data.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dots).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.remove, 0);
        AppDriver.settle(1000);
        assertTrue(AppDriver.visibleTexts(saved).contains("No data"));
        assertEquals(null, StubServer.store().byId("orders", id));
    }

    @Test
    public void shareToPaySends() {
        Activity share = AppDriver.launch(ShareToPayActivity.class, new Intent());
        assertTrue(AppDriver.visibleTexts(share).contains("Share to Pay"));
        share.findViewById(R.id.text_view_right_tool_bar_summary).performClick();
        assertEquals("Send In Progress.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutAccountScreensClose() {
        // Launched right after the fresh install with no login, each of these screens finishes
        // itself at once.
        assertTrue(AppDriver.launch(HistoryActivity.class, new Intent()).isFinishing());
        assertTrue(AppDriver.launch(SaveOrderActivity.class, new Intent().putExtra("type", 3)).isFinishing());
        assertTrue(AppDriver.launch(ProfileEditActivity.class, new Intent()).isFinishing());
    }
}
