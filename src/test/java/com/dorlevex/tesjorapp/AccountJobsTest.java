/*
 * Runs Robolectric tests of the account flows: each test launches real activities through
 * AppDriver, clicks their views and checks the screens, dialogs, toasts and stored token that
 * follow. A stub server answers the web service. Tests read its store through StubServer.store()
 * to check records such as users and login_logs, and one test writes to it directly before the app
 * starts. Every test begins from AppDriver.freshInstall() in fresh(), and each step that reaches
 * the server is followed by AppDriver.settle before its result is asserted. The started helper
 * reads the activity intents a screen has fired, while type and error fill EditTexts and read
 * TextInputLayout errors.
 */
package com.dorlevex.tesjorapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.app.AlertDialog;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.EditText;

import com.dorlevex.tesjorapp.activities.ChooseLanguageActivity;
import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.activities.PopupNewTutorialActivity;
import com.dorlevex.tesjorapp.activities.SplashScreenActivity;
import com.dorlevex.tesjorapp.activities.TesJorLoginActivity;
import com.dorlevex.tesjorapp.activities.TesjorRegisterActivity;
import com.dorlevex.tesjorapp.activities.UserProfileActivity;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.SharedPreferences;
import com.dorlevex.tesjorapp.model.user.Authorize;

import com.dorlevex.tesjorapp.utils.social.SGPlus;
import com.dorlevex.tesjorapp.utils.social.SManager;
import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.server.Store;
import stubs.server.StubServer;

import static com.dorlevex.tesjorapp.AppDriver.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language, tutorial popup, log in, social log in, register, password reset and set, log out, invite. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Before
    public void fresh() {
        AppDriver.freshInstall();
    }

    /** Signs in with Google+ as the host would answer for the picked account. */
    static TesJorLoginActivity socialLogin(String email, String token) throws Exception {
        TesJorLoginActivity a = AppDriver.launch(TesJorLoginActivity.class, new Intent());
        a.findViewById(R.id.login_activity_img_gplus).performClick();
        // the host's part (account chooser, Google's user info) answers as it would for the picked account
        a.onSocialManagerCallBack(SManager.SocialType.GPLUS, new JSONObject()
                .put("display_name", "Vanna Chan").put("email", email).put("id", "g-77").put("token", token));
        // The helper settles for 2000 ms before returning, so callers can check at once whether
        // the screen is finishing and whether a token is stored.
        AppDriver.settle(2000);
        return a;
    }

    /** The last intent that from started for an activity of this type, or null. */
    static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        // getNextStartedActivity removes each intent it returns, so this loop drains the whole
        // queue. Intents of other types are lost, and a later call on the same activity sees only
        // intents started afterwards. Intents without a component, such as a chooser built from an
        // action, never match.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found = i;
        }
        return found;
    }

    @Test
    public void firstStartPicksLanguageThenShowsNewTutorial() throws Exception {
        // two keywords that read the same in both languages: each keeps its own translation
        Field db = Store.class.getDeclaredField("db");
        db.setAccessible(true);
        ((JsonObject) db.get(StubServer.store())).getAsJsonObject("app_keywords").add("home_title", JsonParser.parseString("{\"EN\": \"Home\", \"KH\": \"ទំព័រដើម\"}"));
        Activity splash = AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity home = AppDriver.follow(splash);
        AppDriver.settle(4000);
        // Home starts the language picker on first start; the intent is looked for only after
        // settling.
        Intent choose = started(home, ChooseLanguageActivity.class);
        assertNotNull(choose);
        Activity lang = AppDriver.launch(ChooseLanguageActivity.class, choose);
        lang.findViewById(R.id.flag_kh).performClick();
        assertTrue(lang.isFinishing());
        // The picked language is saved as the code KH, while the Android locale becomes km.
        assertEquals("KH", LanguageHelper.with(lang).getLanguageCode());
        assertEquals("km", lang.getResources().getConfiguration().locale.getLanguage());
        assertEquals("ទំព័រដើម", LanguageHelper.translateWords(lang, "home"));
        // The picker's result intent is delivered to home as the reply to the choose intent, with
        // 151 as the result code. Home then shows its labels in Khmer and goes on to the tutorial
        // popup.
        shadowOf(home).receiveResult(choose, 151, shadowOf(lang).getResultIntent());
        AppDriver.settle(2000);
        assertEquals("ញ៉ាំនៅហាង", ((TextView) home.findViewById(R.id.tv_dine_in)).getText().toString());
        Intent popup = started(home, PopupNewTutorialActivity.class);
        assertTrue(popup.getStringExtra("banner_file_name").endsWith("tutorials/order.png"));
        Activity tutorial = AppDriver.launch(PopupNewTutorialActivity.class, popup);
        tutorial.findViewById(R.id.btn_play).performClick();
        assertTrue(tutorial.isFinishing());
        // Play closes the popup and starts the video player with the id in the VIDEO extra; the
        // tutorial is then flagged as shown in preferences.
        assertEquals("dQw4w9WgXcQ", started(tutorial, YoutubePlayerActivity.class).getStringExtra("VIDEO"));
        assertTrue(SharedPreferences.getConstant(tutorial).isShowedTutorial());
    }

    @Test
    public void logInWithEmailOrPhone() {
        Activity a = AppDriver.login("sokha@example.com", "secret1");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(Authorize.getAccessToken(a));
        // The first sign-in leaves exactly one login_logs record; the next line shows that a phone
        // number works as the username too.
        assertEquals(1, StubServer.store().list("login_logs").size());
        assertTrue(AppDriver.login("012222333", "secret2").isFinishing());
    }

    @Test
    public void logInChecksFields() {
        AppDriver.login("", "");
        // Passing dialogTexts() as the message shows every collected text if the check fails.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No username or password entered!"));
        AppDriver.login("sokha@example", "secret1");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your Email address is invalid."));
        Activity c = AppDriver.login("sokha@example.com", "wrong1");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The password entered is incorrect."));
        // Unlike a good sign-in, a wrong password leaves the login screen open.
        assertFalse(c.isFinishing());
    }

    @Test
    public void socialLogInGoesToTheHostThenToTheWebService() throws Exception {
        TesJorLoginActivity a = AppDriver.launch(TesJorLoginActivity.class, new Intent());
        a.findViewById(R.id.login_activity_img_facebook).performClick();
        // The Facebook icon hands off to the SDK's FacebookActivity; the test only checks that it
        // was started, then goes on with Google+.
        assertNotNull(started(a, FacebookActivity.class));
        a = socialLogin("vanna@example.com", "gtok");
        // The Google+ flow starts the account picker for a result with
        // SGPlus.ACCOUNT_REQUEST_CODE.
        assertEquals(SGPlus.ACCOUNT_REQUEST_CODE, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertTrue(a.isFinishing());
        assertNotNull(Authorize.getAccessToken(a));
        // A fresh install holds three users, as registerChecksEachField asserts, so index 3 is the
        // account the social sign-in created. The Google token is kept under social.GGP.
        JsonObject u = StubServer.store().list("users").get(3).getAsJsonObject();
        assertEquals("vanna@example.com", u.get("email").getAsString());
        assertEquals("gtok", u.getAsJsonObject("social").get("GGP").getAsString());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity a, int tilId) {
        return ((TextInputLayout) a.findViewById(tilId)).getError();
    }

    @Test
    public void registerThenLogIn() {
        Activity login = AppDriver.launch(TesJorLoginActivity.class, new Intent());
        login.findViewById(R.id.login_activity_btn_register).performClick();
        Activity reg = AppDriver.follow(login);
        type(reg, R.id.register_firstname, "Bopha");
        type(reg, R.id.register_lastname, "Keo");
        type(reg, R.id.register_email, "bopha@example.com");
        type(reg, R.id.register_phonenumber, "012777888");
        type(reg, R.id.register_password, "bopha123");
        type(reg, R.id.register_confirmpassword, "bopha123");
        reg.findViewById(R.id.register_btnregister).performClick();
        // Without the terms box ticked, register only shows a toast.
        assertEquals("Please check to agree Term of Service.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.checkbox_term_service)).setChecked(true);
        reg.findViewById(R.id.register_btnregister).performClick();
        AppDriver.settle(2000);
        assertTrue(dialogTexts().toString(), dialogTexts().get(0).startsWith("Your account has been created."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        Intent back = started(reg, TesJorLoginActivity.class);
        assertEquals("bopha@example.com", back.getStringExtra("email"));
        Activity prefilled = AppDriver.launch(TesJorLoginActivity.class, back);
        // Opening login with that intent shows the verify-email dialog and fills the username
        // field.
        assertTrue(dialogTexts().contains("You have successfully registered. Please check your email to verify your account."));
        assertEquals("bopha@example.com", ((EditText) prefilled.findViewById(R.id.login_activity_edit_user_name)).getText().toString());
        JsonObject u = StubServer.store().list("users").get(3).getAsJsonObject();
        // The new user gets phone code 855 although no code was typed.
        assertEquals("855", u.get("phone_code").getAsString());
        assertTrue(AppDriver.login("bopha@example.com", "bopha123").isFinishing());
    }

    @Test
    public void registerChecksEachField() {
        Activity reg = AppDriver.launch(TesjorRegisterActivity.class, new Intent());
        reg.findViewById(R.id.register_btnregister).performClick();
        // One click with empty fields sets an error on each of the five TextInputLayouts checked
        // here.
        assertEquals("First name is required.", error(reg, R.id.til_firstname));
        assertEquals("Last name is required.", error(reg, R.id.til_lastname));
        assertEquals("Email is required.", error(reg, R.id.til_email));
        assertEquals("Password is required.", error(reg, R.id.til_psw));
        assertEquals("Confirm password is required.", error(reg, R.id.til_confirmpsw));
        // From here on, errors change as text is typed, without another click.
        type(reg, R.id.register_email, "bopha@");
        assertEquals("Email is invalid.", error(reg, R.id.til_email));
        type(reg, R.id.register_phonenumber, "12");
        assertEquals("Phone number is invalid.", error(reg, R.id.til_phone));
        type(reg, R.id.register_password, "abc");
        assertEquals("Your password must have at least 6 characters.", error(reg, R.id.til_psw));
        type(reg, R.id.register_password, "abcdef");
        type(reg, R.id.register_confirmpassword, "abcdeg");
        assertEquals("Password does not match.", error(reg, R.id.til_confirmpsw));
        // The user count is unchanged, so none of these invalid forms created an account.
        assertEquals(3, StubServer.store().list("users").size());
    }

    @Test
    public void resetForgottenPasswordInThreeSteps() {
        Activity login = AppDriver.launch(TesJorLoginActivity.class, new Intent());
        login.findViewById(R.id.login_activity_text_forgot_pass_word).performClick();
        Activity f = AppDriver.follow(login);
        EditText email = f.findViewById(R.id.forgotpsw_emailorphone);
        // The same done button drives every step: email, then code, then new password.
        f.findViewById(R.id.btndone).performClick();
        // With nothing entered, the field's hint becomes the prompt instead of a dialog appearing.
        assertEquals("Please input your email.", email.getHint().toString());
        type(f, R.id.forgotpsw_emailorphone, "012345678");
        f.findViewById(R.id.btndone).performClick();
        // Phone numbers are refused for a reset.
        assertTrue(dialogTexts().contains("To reset password with phone number is not ready."));
        type(f, R.id.forgotpsw_emailorphone, "sokha@example");
        f.findViewById(R.id.btndone).performClick();
        assertTrue(dialogTexts().contains("Email is invalid."));
        type(f, R.id.forgotpsw_emailorphone, "sokha@example.com");
        f.findViewById(R.id.btndone).performClick();
        AppDriver.settle(2000);
        // The code the server sent for this address is read from the stub, because the test has no
        // mailbox.
        String code = StubServer.sentCode("sokha@example.com");
        f.findViewById(R.id.btndone).performClick();
        assertTrue(dialogTexts().contains("Please input confirm code."));
        type(f, R.id.confirmationcode, code);
        f.findViewById(R.id.btndone).performClick();
        AppDriver.settle(2000);
        type(f, R.id.new_psw, "new12");
        f.findViewById(R.id.btndone).performClick();
        // Five characters are too few for the new password.
        assertTrue(dialogTexts().contains("New password mush be at least six characters."));
        type(f, R.id.new_psw, "newpass1");
        type(f, R.id.confirm_psw, "newpass1");
        f.findViewById(R.id.btndone).performClick();
        AppDriver.settle(2000);
        // The flow closes once the new password is accepted, and signing in with it then succeeds.
        assertTrue(f.isFinishing());
        assertTrue(AppDriver.login("sokha@example.com", "newpass1").isFinishing());
    }

    @Test
    public void setPasswordOnSocialAccount() throws Exception {
        // The Google+ account has no password yet, so home opens a set-password DialogFragment,
        // found here under the empty tag.
        socialLogin("vanna@example.com", "gtok");
        Activity home = AppDriver.launch(HomeActivity.class, new Intent());
        AppDriver.settle(2000);
        android.app.DialogFragment d = (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("");
        View v = d.getView();
        ((EditText) v.findViewById(R.id.new_psw)).setText("vpw");
        // Errors update as text changes: three characters trip the length check, and a differing
        // confirmation then trips the match check.
        assertEquals("Must be at least 6 characters.", ((TextInputLayout) v.findViewById(R.id.til_psw)).getError());
        ((EditText) v.findViewById(R.id.new_psw)).setText("vanna123");
        ((EditText) v.findViewById(R.id.confirm_psw)).setText("vanna124");
        assertEquals("Password does not match.", ((TextInputLayout) v.findViewById(R.id.til_confirmpsw)).getError());
        ((EditText) v.findViewById(R.id.confirm_psw)).setText("vanna123");
        // Done is clicked only once both fields agree.
        v.findViewById(R.id.btndone).performClick();
        AppDriver.settle(2000);
        assertEquals("Successfully set password to your account!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.login("vanna@example.com", "vanna123").isFinishing());
    }

    @Test
    public void changeLanguageFromTheSheet() {
        Activity a = AppDriver.launch(TesJorLoginActivity.class, new Intent());
        a.findViewById(R.id.tesjor_login_btn_language).performClick();
        AppDriver.settle(2000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.lvCountryZ);
        // The sheet lists two languages. Tapping the second switches to KH, shows it in the login
        // screen's label and dismisses the sheet.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("KH", ((TextView) a.findViewById(R.id.tesjor_login_language)).getText().toString());
        assertEquals("KH", LanguageHelper.with(a).getLanguageCode());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void inviteFriendsOpensTheShareChooser() {
        Activity a = AppDriver.launch(TesJorLoginActivity.class, new Intent());
        a.findViewById(R.id.ll_invite_to_download).performClick();
        // The intent is read directly rather than through started, because the chooser has an
        // action but no component and started would skip it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constant.INVITE_MESSAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutFromTheHub() throws Exception {
        Activity a = AppDriver.login("sokha@example.com", "secret1");
        // The token is kept before logging out so the server can be asked with it afterwards.
        String token = Authorize.getAccessToken(a);
        Activity hub = AppDriver.launch(UserProfileActivity.class, new Intent());
        hub.findViewById(R.id.btnLogout).performClick();
        AppDriver.settle(2000);
        assertTrue(hub.isFinishing());
        // Logging out empties the stored token.
        assertEquals("", Authorize.getAccessToken(hub));
        // Asking the server directly for a user record with the old token returns 401, so logout
        // also ended the session on the server.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                hub.getString(R.string.server_ip) + "v1/users/CUS/1").openConnection();
        c.setRequestProperty("X-AUTH", "Bearer " + token);
        assertEquals(401, c.getResponseCode());
    }

    @Test
    public void sessionEndedElsewhereAsksOnEachScreenToLogOut() throws Exception {
        Activity a = AppDriver.login("sokha@example.com", "secret1");
        // The session is ended outside the app by posting to the logout endpoint with the current
        // token.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                a.getString(R.string.server_ip) + "v1/users/CUS/1/logout").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-AUTH", "Bearer " + Authorize.getAccessToken(a));
        assertEquals(200, c.getResponseCode());
        // The profile screen is then opened twice against the ended session.
        AppDriver.launch(UserProfileActivity.class, new Intent());
        AppDriver.launch(UserProfileActivity.class, new Intent());
        // The collected dialog texts are exactly the title and the Yes button.
        assertEquals("[Session expired!, Yes]", dialogTexts().toString());
        AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), "Yes");
        // Answering Yes clears the stored token.
        assertEquals("", Authorize.getAccessToken(a));
    }
}
