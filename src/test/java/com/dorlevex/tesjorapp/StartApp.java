package com.dorlevex.tesjorapp;

import android.app.Activity;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start command (see README): starts the stub server, launches the launcher activity in
 * Robolectric, follows the activities it starts until the home screen settles, and prints each
 * screen's texts and the socket's state and saves its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.freshInstall();
        Activity screen = AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        boolean home = false;
        for (int i = 0; screen != null && i < 5; i++) {
            if (screen instanceof HomeActivity) {
                home = true;
                AppDriver.settle(6000);
            }
            String name = i + "-" + screen.getClass().getSimpleName();
            System.out.println("=== " + name + " -> " + AppDriver.screenshot(screen, name));
            for (String text : AppDriver.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
            List<ShadowLog.LogItem> socket = ShadowLog.getLogsForTag("SocketStatus");
            System.out.println("  (socket: " + (socket.isEmpty() ? "not started" : socket.get(socket.size() - 1).msg) + ")");
            // Past the home screen, only what it opens by itself at first start (the language choice) is shown.
            Activity next = AppDriver.follow(screen);
            if (home && next != null) {
                AppDriver.settle(2000);
            }
            screen = home && next == null ? null : next;
        }
    }
}
