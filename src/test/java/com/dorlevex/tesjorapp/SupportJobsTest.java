/*
 * Runs the support screens as a user would, each test starting from a fresh install. The login
 * screen's support link opens a contact screen whose number rows dial after a confirmation. The
 * feedback form attaches a camera photo and checks its fields one after another before the stub
 * server stores it. The tutorial list loads two entries, and the auction's about screen opens the
 * terms in a web view. Results are checked through Robolectric shadows (started intents, toasts,
 * dialogs, popup menus) and the stub server's store.
 */
package com.dorlevex.tesjorapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorlevex.tesjorapp.activities.AuctionBidAboutActivity;
import com.dorlevex.tesjorapp.activities.CustomerFeedBackActivity;
import com.dorlevex.tesjorapp.activities.TesJorLoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact support, feedback with a photo, tutorials, terms of service. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    @Before
    public void fresh() {
        // Runs before every test, so each one starts from AppDriver's fresh-install state instead
        // of whatever an earlier test left behind.
        AppDriver.freshInstall();
    }

    @Test
    public void contactSupportByPhone() {
        Activity login = AppDriver.launch(TesJorLoginActivity.class, new Intent());
        login.findViewById(R.id.ll_support).performClick();
        Activity support = AppDriver.follow(login);
        List<String> texts = AppDriver.visibleTexts(support);
        assertTrue(texts.toString(), texts.contains("Tesjor Support") && texts.contains("Mon - Sat, 08:00 - 17:00")
                && texts.contains("support@tesjor.example"));
        // each number row dials the number it shows
        assertEquals("012 00 00 02", ((TextView) support.findViewById(R.id.text_call_two)).getText().toString());
        // CALL_PHONE is granted before the tap so the app can go on to the confirmation and the
        // call intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        support.findViewById(R.id.text_call_two).performClick();
        // The row shows the local form 012 00 00 02, while the confirmation shows the
        // international form +855 12 00 00 02; the tel: URI checked below uses the international
        // form too.
        assertTrue(AppDriver.dialogTexts().contains("+855 12 00 00 02"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short wait lets the work posted by the click run before the started intent is read.
        AppDriver.settle(100);
        Intent call = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+855 12 00 00 02", call.getData().toString());
    }

    @Test
    public void sendFeedbackWithAPhoto() throws Exception {
        Activity f = AppDriver.launch(CustomerFeedBackActivity.class, new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        f.findViewById(R.id.upload_image).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not drawn here, so the take-photo item is chosen by calling the menu's
        // click listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.takephoto));
        Intent camera = shadowOf(f).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its picture into the file it was given
        File[] shots = f.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // The test plays the camera by writing four bytes into the first file the app placed in
        // its pictures folder; shots[0] throws if that folder is empty.
        try (FileOutputStream out = new FileOutputStream(shots[0])) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // RESULT_OK comes with no data intent, as from a camera that wrote to the file it was
        // given, so the app must read the picture from that file.
        shadowOf(f).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) f.findViewById(R.id.name)).setText("Sokha Lim");
        ((EditText) f.findViewById(R.id.phone)).setText("012345678");
        ((EditText) f.findViewById(R.id.email)).setText("sokha@example");
        // The email sokha@example is refused before the empty feedback message is reported, so the
        // email check runs first and each submit here reaches the next rule.
        f.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please input a valid email.", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.email)).setText("sokha@example.com");
        f.findViewById(R.id.btnSubmit).performClick();
        assertEquals("How about your feedback?", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.feedback_msg)).setText("Great app");
        f.findViewById(R.id.btnSubmit).performClick();
        // The wait lets the submit requests finish before the success dialog and the server's
        // store are read.
        AppDriver.settle(3000);
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("We have received your feedback. Thank you for support."));
        JsonObject fb = StubServer.store().list("feedback").get(0).getAsJsonObject();
        assertEquals("Great app", fb.get("customer_message").getAsString());
        // The stored file name starts with uploads/, which shows the photo was uploaded and its
        // stored name was saved with the feedback.
        assertTrue(fb.get("banner_file_name").getAsString().startsWith("uploads/"));
    }

    @Test
    public void watchTutorials() {
        Activity login = AppDriver.launch(TesJorLoginActivity.class, new Intent());
        login.findViewById(R.id.tutorial_button).performClick();
        Activity t = AppDriver.follow(login);
        AppDriver.settle(1000);
        RecyclerView list = t.findViewById(R.id.rv_tutorial);
        // The two entries come from the stub server's tutorial data, loaded during the wait above.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppDriver.visibleTexts(t).toString(), AppDriver.visibleTexts(t).contains("How to order"));
    }

    @Test
    public void readTermsOfService() throws Exception {
        Bundle b = new Bundle();
        // The about screen reads the auction id from a bundle nested under AUCTION_BUNDLE rather
        // than from a plain extra, so that bundle is built first.
        b.putInt("AUCTION_ID", 1);
        Activity about = AppDriver.launch(AuctionBidAboutActivity.class, new Intent().putExtra("AUCTION_BUNDLE", b));
        about.findViewById(R.id.btTermCondition).performClick();
        Activity terms = AppDriver.follow(about);
        assertTrue(AppDriver.visibleTexts(terms).contains("Term of Service"));
        String url = shadowOf((WebView) terms.findViewById(R.id.activity_private_policy)).getLastLoadedUrl();
        // The web view must have loaded exactly the url_term string resource, read here through
        // the shadow's last loaded URL.
        assertEquals(terms.getString(R.string.url_term), url);
    }
}
