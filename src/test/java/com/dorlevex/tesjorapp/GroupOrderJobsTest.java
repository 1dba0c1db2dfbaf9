/*
 * Drives two seed accounts through group ordering against the stub server. The owner creates an
 * order and either shares its invite code or invites a friend found by name, and the friend
 * answers from a notification. In the other flow, the friend searches the code and asks to join,
 * and the owner grants it. Each test starts from a fresh install and switches accounts with
 * AppDriver.login. It checks invites, requests and members in the server's stored order JSON.
 * Every tap is followed by AppDriver.settle, so pending requests and UI work finish before
 * anything is asserted.
 */
package com.dorlevex.tesjorapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorlevex.tesjorapp.activities.NotificationActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.SearchActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubs.server.StubServer;

import static com.dorlevex.tesjorapp.AppDriver.dialog;
import static com.dorlevex.tesjorapp.AppDriver.dialogTexts;
import static com.dorlevex.tesjorapp.AppDriver.texts;
import static com.dorlevex.tesjorapp.TrackOrderJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group orders, invitations and join requests between two users. */
@RunWith(RobolectricTestRunner.class)
public class GroupOrderJobsTest {
    @Before
    public void setUp() {
        AppDriver.freshInstall();
    }

    /**
     * Depth-first search that returns the view itself if it is an EditText, otherwise the first
     * EditText in child order. It returns null when the subtree holds none, which is how a field
     * nested inside a container is reached.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            EditText e = editText(((ViewGroup) v).getChildAt(k));
            if (e != null) return e;
        }
        return null;
    }

    /** Opens my notifications and taps the newest one. */
    static Activity tapNewestNotification() {
        // Tapping row 0 relies on the list putting the newest notification first. The 1500 ms
        // settle lets the dialog opened by the tap appear before callers read dialogTexts.
        Activity notes = AppDriver.launch(NotificationActivity.class, new Intent());
        ((RecyclerView) notes.findViewById(R.id.notification_rcl)).getChildAt(0).performClick();
        AppDriver.settle(1500);
        return notes;
    }

    static String members(int orderId) {
        // Returns the order's users array as compact JSON text, so callers test membership by
        // matching an exact member string such as {"user_id":2,"status_cd":"ACT"}.
        return StubServer.store().byId("orders", orderId).get("users").toString();
    }

    /** The owner shares the invite code and invites a friend found by name; the friend joins from the notification. */
    @Test
    public void inviteFriendWhoJoins() throws Exception {
        Activity login = AppDriver.login("sokha@example.com", "secret1");
        int id = order(login, 1, 1, false);
        Activity rda = AppDriver.launch(RestaurantDetailActivity.class, RestaurantDetailActivity.getNewIntent(login, 1, 1, id, "POF"));
        rda.findViewById(R.id.invite_btn).performClick();
        AppDriver.settle(1000);
        Activity invite = AppDriver.follow(rda);
        invite.findViewById(R.id.invite_code).performClick();
        AppDriver.settle(1000);
        // The dialog must show the stored invite_code with a leading #, and the copy button must
        // put that same #-prefixed text on the clipboard.
        String code = "#" + StubServer.store().byId("orders", id).get("invite_code").getAsString();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(code));
        dialog().findViewById(R.id.btn_copy).performClick();
        assertEquals("Your invite code have been copied.", ShadowToast.getTextOfLatestToast());
        android.content.ClipboardManager clip = (android.content.ClipboardManager) invite.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The dialog may already be gone after copying, hence the null check before dismissing it.
        if (dialog() != null) dialog().dismiss();

        // Typing a name into the field inside rv_invited searches users; the 2000 ms settle covers
        // that request before rv_user is read.
        editText(invite.findViewById(R.id.rv_invited)).setText("Dara");
        AppDriver.settle(2000);
        RecyclerView users = invite.findViewById(R.id.rv_user);
        assertTrue(texts(users).toString(), texts(users).contains("Dara Kim"));
        users.getChildAt(0).performClick();
        invite.findViewById(R.id.btn_save).performClick();
        AppDriver.settle(1500);
        assertEquals("[2]", StubServer.store().byId("orders", id).get("invited").toString());
        assertTrue(invite.isFinishing());

        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1); // the order is for the same day next month
        // Moving checkin_date a month ahead makes the invite dialog show the date's day number
        // rather than Today, which the next assertion checks.
        StubServer.store().byId("orders", id).getAsJsonObject("detail").addProperty("checkin_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(nextMonth.getTime()));
        AppDriver.login("dara@example.com", "secret2");
        Activity notes = tapNewestNotification();
        assertTrue(dialogTexts().contains("Sokha Chan invited you to order at Angkor Kitchen Riverside."));
        assertTrue(dialogTexts().toString(), !dialogTexts().contains("Today") && dialogTexts().contains(String.valueOf(nextMonth.get(Calendar.DATE))));
        // the join goes through but the order's details then fail to load: the loading dialog goes, the invite stays to join again
        JsonObject order = StubServer.store().byId("orders", id);
        dialog().findViewById(R.id.btn_join).performClick();
        // Polls up to 300 times at 10 ms, about 3 s, until the server records user 2 as an active
        // member. This ensures the order is removed only after the join has landed, so only the
        // detail load that follows it fails.
        for (int k = 0; k < 300 && !members(id).contains("{\"user_id\":2,\"status_cd\":\"ACT\"}"); k++) Thread.sleep(10);
        StubServer.store().list("orders").remove(order);
        AppDriver.settle(1500);
        // Re-adding the order, now at the end of the list, lets the second join below load its
        // details.
        StubServer.store().list("orders").add(order);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Sokha Chan invited you to order at Angkor Kitchen Riverside."));
        dialog().findViewById(R.id.btn_join).performClick();
        AppDriver.settle(1500);
        assertTrue(members(id), members(id).contains("{\"user_id\":2,\"status_cd\":\"ACT\"}"));
        // A successful join starts RestaurantDetailActivity from the notification screen, carrying
        // the order's id in ORDER_ID.
        Intent next = shadowOf(notes).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("ORDER_ID", 0));
    }

    /** Searching an order code needs a login and the whole code; the friend asks to join and the owner accepts. */
    @Test
    public void askToJoinByCodeAndOwnerAccepts() throws Exception {
        // Only the fresh install from setUp has run, so this first search is signed out and meets
        // the login prompt.
        Activity search = AppDriver.launch(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search)).setText("#ABCDEF");
        AppDriver.settle(1500);
        assertTrue(dialogTexts().contains("Please login to search your friend's order?"));

        Activity login = AppDriver.login("sokha@example.com", "secret1");
        int id = order(login, 1, 1, false);
        String code = StubServer.store().byId("orders", id).get("invite_code").getAsString();
        AppDriver.login("dara@example.com", "secret2");
        search = AppDriver.launch(SearchActivity.class, new Intent());
        EditText query = search.findViewById(R.id.search);
        RecyclerView rows = search.findViewById(R.id.rv_search);
        // A code cut to its first five characters must match no row, which shows that the search
        // needs the whole code.
        query.setText("#" + code.substring(0, 5));
        AppDriver.settle(1500);
        assertEquals(0, rows.getChildCount());
        query.setText("#" + code);
        AppDriver.settle(2000);
        assertTrue(texts(rows).toString(), texts(rows).contains("Sokha Chan's group") && texts(rows).contains("Request to join"));
        rows.getChildAt(0).findViewById(R.id.btn_join).performClick();
        AppDriver.settle(1500);
        assertTrue(texts(rows).contains("Requested"));
        // Forcing every row to rebind checks that Requested survives a redraw of the list.
        rows.getAdapter().notifyDataSetChanged();
        AppDriver.settle(300);
        assertTrue("a redrawn row still reads Requested: " + texts(rows), texts(rows).contains("Requested"));
        assertEquals("[2]", StubServer.store().byId("orders", id).get("requests").toString());

        AppDriver.login("sokha@example.com", "secret1");
        tapNewestNotification();
        assertTrue(dialogTexts().contains("Dara Kim asks to join your order."));
        // Granting from the owner's notification dialog turns user 2's request into an active
        // membership.
        dialog().findViewById(R.id.btn_grant).performClick();
        AppDriver.settle(1500);
        assertTrue(members(id), members(id).contains("{\"user_id\":2,\"status_cd\":\"ACT\"}"));
    }
}
