/*
 * Drives a fresh install from the launcher splash to the home screen. It checks that the splash
 * finished and that the home screen lists the three order types and the auctions section.
 */
package com.dorlevex.tesjorapp;

import android.app.Activity;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The launcher's splash hands over to the home screen, which shows the order types and the server's auctions. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void splashOpensHomeWithOrderTypes() {
        AppDriver.freshInstall();
        Activity splash = AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity home = AppDriver.follow(splash);
        assertTrue(home instanceof HomeActivity);
        assertTrue(splash.isFinishing());
        // Auctions come from the stub server, so the home screen's texts are read only after this
        // wait has let its answers arrive.
        AppDriver.settle(5000);
        List<String> texts = AppDriver.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Dine In") && texts.contains("Take Out") && texts.contains("Delivery"));
        assertTrue(texts.toString(), texts.contains("Auctions"));
    }
}
