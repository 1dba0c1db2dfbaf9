/*
 * Robolectric tests that drive the signed-in account hub from end to end. Each test reinstalls the
 * app through hub, logs in, opens the hub from the home toolbar and clicks through its screens. It
 * then checks both the visible texts and the records the StubServer store holds afterwards.
 * AppDriver.follow returns the activity that the preceding click started, so each click must come
 * right before its follow. Native graphics mode lets the photo test encode and decode real JPEG
 * bytes.
 */
package com.dorlevex.tesjorapp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import stubs.server.StubServer;

import static com.dorlevex.tesjorapp.AppDriver.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account hub, profile, phone, email, password, address, favourites, reviews, settings, locations.
 * Native graphics, as on a device: a gallery photo is decoded and compressed for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {
    /** Opens the account hub from the home toolbar, signed in. */
    static Activity hub() {
        // These credentials belong to the account that later assertions read back as user(1).
        return hub("sokha@example.com", "secret1");
    }

    /**
     * Wipes app state first so no session survives from another test. The login activity must be
     * finishing before home is launched, and the toolbar menu click then starts the hub, which
     * follow returns.
     */
    static Activity hub(String email, String password) {
        AppDriver.freshInstall();
        assertTrue(AppDriver.login(email, password).isFinishing());
        HomeActivity home = AppDriver.launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.material_menu_view).performClick();
        return AppDriver.follow(home);
    }

    /**
     * Reads straight from the stub server's "users" collection, so assertions see what the app
     * sent rather than what its screens show.
     */
    static JsonObject user(int id) {
        return StubServer.store().byId("users", id);
    }

    /** Taps the view showing text on the screen (or in the latest open dialog when a is null). */
    static void tap(Activity a, String text) {
        // With null, the search runs over the latest dialog's window, which is how the choosers
        // and prompts that open as dialogs are answered.
        AppDriver.tap((a != null ? a.getWindow() : AppDriver.dialog().getWindow()).getDecorView(), text);
    }

    /**
     * Sets the text directly, with no key events, so only the field's text listeners react.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void hubAndEditProfile() throws Exception {
        Activity hub = hub();
        List<String> texts = AppDriver.visibleTexts(hub);
        // The texts list holds separate view texts, so the coin label and its value are checked as
        // two entries.
        assertTrue(texts.toString(), texts.contains("Coins:") && texts.contains("50") && texts.contains("Log out"));
        hub.findViewById(R.id.btnProfile).performClick();
        Activity profile = AppDriver.follow(hub);
        texts = AppDriver.visibleTexts(profile);
        assertTrue(texts.toString(), texts.contains("Sokha") && texts.contains("Designer") && texts.contains("12345678"));
        profile.findViewById(R.id.txtSave).performClick();
        type(profile, R.id.update_first_name, "Sophea");
        type(profile, R.id.update_occupation, "Chef");
        profile.findViewById(R.id.update_gender).performClick();
        // The gender chooser opens as a dialog, and settling lets it appear before tap(null, ...)
        // searches the latest dialog.
        AppDriver.settle(300);
        tap(null, "Male");
        profile.findViewById(R.id.update_dob).performClick();
        AppDriver.settle(300);
        // The date is set on the picker and confirmed with its positive button, so the app's date
        // callback runs as after a real choice. Calendar months start at 0, and this date is later
        // stored as 1990-01-02.
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(1990, Calendar.JANUARY, 2);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(300);
        // A photo picked from the gallery, then cropped by the device's cropper, is uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // a gallery that names the picked photo with its folder: the copy lands in the cache and goes on to the cropper
        Uri picked = Uri.parse("content://media.example/images/7");
        // A real 800x600 JPEG is needed because native graphics decode it, and it is served as the
        // stream for the picked content URI.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // The cursor answers only the display-name column (index 0), and the name it gives carries
        // a folder prefix. The file expected in the cache is named without that folder.
        shadowOf(profile.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return "Camera/picked.jpg"; }
            @Override public void close() { }
        });
        profile.findViewById(R.id.image_avatar).performClick();
        // Robolectric shows no real popup, so the gallery item is delivered straight to the
        // popup's click listener.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.gallery));
        // Returns the picked URI as the result of the gallery intent that was just started.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(new File(profile.getCacheDir(), "picked.jpg").exists());
        assertEquals("com.android.camera.action.CROP", shadowOf(profile).getNextStartedActivity().getAction());
        // A second pick, this time a file URI in app storage, follows the crop path through to the
        // upload.
        profile.findViewById(R.id.image_avatar).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.gallery));
        File photo = new File(profile.getFilesDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The cropper is played by hand: the source file is copied to the EXTRA_OUTPUT URI that
        // the app put in the crop intent, and then RESULT_OK is returned.
        Intent crop = shadowOf(profile).getNextStartedActivity();
        try (OutputStream out = profile.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(new File(crop.getData().getPath()).toPath()));
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is asynchronous, and 1500 ms lets it reach the stub server before the screen
        // is left.
        AppDriver.settle(1500);
        // Leaving with unsaved edits raises a save prompt instead of closing.
        profile.onBackPressed();
        AppDriver.settle(300);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Do you want to save your changes?"));
        tap(null, "Save");
        // The toast is matched exactly, leading space included.
        assertEquals(" Successfully updated!", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        JsonObject u = user(1);
        // The photo record must appear with id 1, stored under uploads/1.jpg with type PPF.
        assertTrue(u.get("photos").toString(), u.get("photos").toString().contains("{\"id\":1,\"file_name\":\"uploads/1.jpg\",\"photo_type_cd\":\"PPF\"}"));
        // The gender tapped as Male is stored as the code MAL.
        assertEquals("Sophea|Chef|MAL|1990-01-02", u.get("first_name").getAsString() + "|" + u.get("current_job").getAsString() + "|"
                + u.get("sex_cd").getAsString() + "|" + u.get("date_of_birth").getAsString());
    }

    /**
     * Clicks the submit button and waits. If a dialog shows texts, it returns the first one and
     * dismisses the dialog so the next check starts clean. Otherwise it returns the latest toast,
     * which can be one left from an earlier step if this click showed none.
     */
    static String done(Activity a, int button) {
        a.findViewById(button).performClick();
        AppDriver.settle(1500);
        List<String> texts = dialogTexts();
        if (!texts.isEmpty()) {
            ShadowDialog.getLatestDialog().dismiss();
            return texts.get(0);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changePhoneEmailPasswordAndAddress() {
        Activity hub = hub();
        hub.findViewById(R.id.btnProfile).performClick();
        Activity profile = AppDriver.follow(hub);
        profile.findViewById(R.id.txtSave).performClick();

        profile.findViewById(R.id.update_number).performClick();
        Activity phone = AppDriver.follow(profile);
        type(phone, R.id.phonenumber, "012345678");
        type(phone, R.id.current_psw, "secret1");
        // The first number is refused as the current one, and the second is new and saved.
        assertEquals("Old number is not allowed.", done(phone, R.id.btn_done));
        type(phone, R.id.phonenumber, "017888999");
        assertEquals("Successfully updated!", done(phone, R.id.btn_done));
        assertEquals("017888999", user(1).get("phone_number").getAsString());

        profile.findViewById(R.id.update_email).performClick();
        Activity email = AppDriver.follow(profile);
        // An upper-case spelling of the current address is refused as old too, so the app compares
        // the addresses ignoring case.
        type(email, R.id.email, "SOKHA@example.com");
        type(email, R.id.current_psw, "secret1");
        assertEquals("Old email not allowed.", done(email, R.id.btndone));
        type(email, R.id.email, "sokha.new@example.com");
        assertEquals("Successfully updated!", done(email, R.id.btndone));
        assertEquals("sokha.new@example.com", user(1).get("email").getAsString());

        profile.findViewById(R.id.update_password).performClick();
        Activity pw = AppDriver.follow(profile);
        type(pw, R.id.old_psw, "secret1");
        type(pw, R.id.new_psw, "secret9");
        type(pw, R.id.confirm_new_psw, "secret8");
        // New and confirmation passwords differ by one digit here, so the form refuses before any
        // server call succeeds.
        assertEquals("Confirm password is not match.", done(pw, R.id.btn_done));
        type(pw, R.id.confirm_new_psw, "secret9");
        assertEquals("Successfully updated!", done(pw, R.id.btn_done));

        profile.findViewById(R.id.update_address).performClick();
        Activity addr = AppDriver.follow(profile);
        // With nothing chosen, the first complaint is the country. The messages then go on to
        // district and finally to the street address.
        assertEquals("Please select country.", done(addr, R.id.btn_done));
        // The province picker refuses to open until a country is chosen.
        addr.findViewById(R.id.capital).performClick();
        AppDriver.settle(300);
        assertTrue(dialogTexts().contains("Please choose your country first."));
        ShadowDialog.getLatestDialog().dismiss();
        addr.findViewById(R.id.country).performClick();
        AppDriver.settle(1500);
        tap(null, "Cambodia");
        // picking the province a second time clears the district, which has to be picked again
        for (int round = 0; round < 2; round++) {
            addr.findViewById(R.id.capital).performClick();
            AppDriver.settle(1500);
            tap(null, "Siem Reap");
            assertEquals("Please select district.", done(addr, R.id.btn_done));
            addr.findViewById(R.id.city).performClick();
            AppDriver.settle(1500);
            tap(null, "Siem Reap City");
        }
        assertEquals("Please input address.", done(addr, R.id.btn_done));
        type(addr, R.id.address, "99 Pub Street");
        assertEquals("Successfully updated!", done(addr, R.id.btn_done));
        JsonObject u = user(1);
        // The city id, state code and country code stored are those of the province and district
        // picked above.
        assertEquals("99 Pub Street|4|SR|KH", u.get("street_address").getAsString() + "|" + u.get("city_id").getAsInt() + "|"
                + u.get("state_code").getAsString() + "|" + u.get("country_code").getAsString());
        // the new password and email sign in
        assertTrue(AppDriver.login("sokha.new@example.com", "secret9").isFinishing());
    }

    @Test
    public void favouritesReviewsSettingsAndLocations() {
        // Signs in with a second account. The seeded favourite's user_id 2 has to match it for the
        // entry to show.
        Activity hub = hub("dara@example.com", "secret2");
        JsonObject fav = new JsonObject();
        fav.addProperty("id", 1);
        fav.addProperty("user_id", 2);
        fav.addProperty("reference_type", "merchant");
        fav.addProperty("reference_id", 1);
        // Seeded after login but before the favourites screen opens, so that screen's fetch
        // includes it.
        StubServer.store().list("favorites").add(fav);
        hub.findViewById(R.id.btnFavorite).performClick();
        Activity favs = AppDriver.follow(hub);
        AppDriver.settle(1000);
        assertTrue(AppDriver.visibleTexts(favs).contains("Angkor Kitchen Riverside"));
        favs.findViewById(R.id.favorite_up).performClick();
        AppDriver.settle(300);
        assertTrue(dialogTexts().contains("Do you want to remove it from favorite list?"));
        tap(null, "OK");
        // Confirming removes the single seeded record, which leaves the collection empty.
        assertEquals(0, StubServer.store().list("favorites").size());

        hub.findViewById(R.id.btnReview).performClick();
        Activity reviews = AppDriver.follow(hub);
        AppDriver.settle(1000);
        List<String> texts = AppDriver.visibleTexts(reviews);
        assertTrue(texts.toString(), texts.contains("Great amok") && texts.contains("Best in town."));

        // Each screen is started from the hub rather than from the screen before, because the hub
        // activity stays underneath them.
        hub.findViewById(R.id.home_after_login_btn_setting).performClick();
        Activity settings = AppDriver.follow(hub);
        settings.findViewById(R.id.setting_notification).performClick();
        assertTrue(AppDriver.visibleTexts(AppDriver.follow(settings)).contains("Notification Settings"));
        hub.findViewById(R.id.home_after_login_btn_address).performClick();
        assertTrue(AppDriver.visibleTexts(AppDriver.follow(hub)).contains("Location"));
    }
}
