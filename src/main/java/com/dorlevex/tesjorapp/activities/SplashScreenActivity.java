/*
 * Entry screen that applies the saved language, opens HomeActivity and then closes itself. Before
 * opening HomeActivity it tries to pull a redirect value out of the app-link target URL of the
 * launching intent. It passes that value as "URL_REDIRECT", empty when extraction fails, along
 * with "IS_SHOW_SPLASH_SCREEN" set to true.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import bolts.AppLinks;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.LanguageHelper;

import java.net.URLDecoder;

public class SplashScreenActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageHelper.updateResources(this);
        goHome();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.fade_in, R.anim.activity_slide_down);
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    private void goHome() {
        String redirectUrl = "";
        try {
            Log.d("URL", "goHome: " + URLDecoder.decode(AppLinks.getTargetUrl(getIntent()).toString(), "UTF-8"));
            // Keeps only the text between the first and second '=' and URL-decodes it. For
            // example, "…?r=a%2Fb" gives "a/b". Any exception leaves redirectUrl empty.
            redirectUrl = URLDecoder.decode(AppLinks.getTargetUrl(getIntent()).toString().split("=")[1], "UTF-8");
            Log.d("URL", "goHome: " + redirectUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // HomeActivity is started before this activity closes through onBackPressed, so the splash
        // screen does not remain on the back stack beneath it.
        startActivity(new Intent(this, HomeActivity.class)
                .putExtra("IS_SHOW_SPLASH_SCREEN", true)
                .putExtra("URL_REDIRECT", redirectUrl));
        // onBackPressed sets the fade and slide-down transition before finishing.
        onBackPressed();
    }
}
