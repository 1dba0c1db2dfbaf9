package com.dorlevex.tesjorapp;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.TesJorLoginActivity;
import com.dorlevex.tesjorapp.dialog.CustomProgressDialog;
import com.dorlevex.tesjorapp.fragment.dialogfragments.DatePickerDialogFragment;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.LanguagePreference;
import com.dorlevex.tesjorapp.utils.SharedPreferences;
import com.facebook.FacebookSdk;

import io.realm.Realm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its host would: starts the stub server, does what a device does for every app
 * (install-time permissions, services, status bar, sounds, animator settings), launches activities
 * and lets the looper and the network run.
 */
public final class AppDriver {
    /** The services the app started, running as on a device, by class name. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    private AppDriver() {
    }

    /**
     * A fresh install on a device: the stub server with its seed data, no services running, a new
     * process (the app's static preference, store and code table holders empty, its static date
     * formats in the device's time zone, an empty Realm, the Facebook SDK not initialized and no
     * file provider paths cached: they outlive a test's application), and the host's part.
     */
    @SuppressWarnings("unchecked")
    public static void freshInstall() {
        StubServer.start();
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
        services.clear();
        StubServer.reset();
        screens.clear();
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (Class<?> c : new Class<?>[]{AppSharedPreferences.class, SharedPreferences.class, LanguagePreference.class, LanguageHelper.class, RealmHelper.class, CodeTableHelper.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            // a new process makes its static date formats in the device's time zone
            for (Class<?> c : new Class<?>[]{DateFormatter.Formatter.class, RestaurantDetailActivity.class, DatePickerDialogFragment.class})
                for (Field f : c.getDeclaredFields())
                    if (f.getType() == SimpleDateFormat.class && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        ((SimpleDateFormat) f.get(null)).setTimeZone(TimeZone.getDefault());
                    }
            Realm.init(app); // a new install's data directory holds no Realm
            Field sdk = FacebookSdk.class.getDeclaredField("sdkInitialized");
            sdk.setAccessible(true);
            sdk.set(null, false);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            // the device creates the manifest's content providers as the app starts; it has no
            // Google Play services, so the Facebook SDK's bind to their ad ID service fails
            shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK);
        // the device plays sounds, and its animator setting ends animations at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ValueAnimator.setDurationScale(0);
    }

    /** Logs in through the real login screen; returns it once it has finished or shown its answer in a dialog. */
    public static Activity login(String emailOrPhone, String password) {
        Activity login = launch(TesJorLoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.login_activity_edit_user_name)).setText(emailOrPhone);
        ((TextView) login.findViewById(R.id.login_activity_edit_pass_word)).setText(password);
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.login_activity_btn_login).performClick();
        for (int k = 0; k < 40 && !login.isFinishing(); k++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != before && shown.isShowing() && !(shown instanceof CustomProgressDialog)) break;
            settle(250);
        }
        if (login.isFinishing()) {
            // the socket service connects as the user before the restaurant or a friend answers
            try {
                int user = AppSharedPreferences.getLoginModel(login).getUserId();
                for (int k = 0; k < 60 && !StubServer.connected(user); k++) settle(250);
            } catch (AppSharedPreferences.NeedLoginException e) {
                throw new IllegalStateException(e);
            }
        }
        settle(1000);
        return login;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // a device's window has the status bar's background view that screen transitions share
        View bar = new View(controller.get());
        bar.setId(android.R.id.statusBarBackground);
        bar.setTransitionName("android:status:background");
        ((ViewGroup) controller.get().getWindow().getDecorView()).addView(bar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        screens.put(controller.get(), controller);
        settle(1500);
        return controller.get();
    }

    /** The user leaves the app from this screen (the home button): it is paused and stopped. */
    public static void leave(Activity screen) {
        screens.remove(screen).pause().stop();
    }

    /** Runs the services the app started since the last call, as a device runs them. */
    @SuppressWarnings("unchecked")
    static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            if (i.getComponent() == null) continue;
            String name = i.getComponent().getClassName();
            try {
                if (!services.containsKey(name))
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.get(name).withIntent(i).startCommand(0, 1);
        }
    }

    /** Runs the main looper for about ms milliseconds so that Volley's and the socket's answers arrive. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            runServices();
            // Advances the looper's clock with the real one, so delayed posts (animations, timers) run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity of this app the given one started last, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The dialog shown last that is still open, or null. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) if (shown.get(k).isShowing()) return shown.get(k);
        return null;
    }

    /** The texts of the dialog shown last that is still open. */
    static List<String> dialogTexts() {
        Dialog d = dialog();
        return d == null ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    /** The texts a user sees in this view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) texts.add(((TextView) view).getText().toString().trim());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The first shown text view under root whose text is text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
        for (int k = 0; root instanceof ViewGroup && k < ((ViewGroup) root).getChildCount(); k++) {
            TextView t = find(((ViewGroup) root).getChildAt(k), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the first shown view under root with this text (or its clickable parent) and lets the app answer. */
    static void tap(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertTrue("no " + text, v != null);
        v.performClick();
        settle(1500);
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
