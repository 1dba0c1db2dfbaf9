/*
 * Wires four clickable views to one click handler: a back arrow and three rows that open
 * notification settings, the language picker and the locations screen. The language code next to
 * the language row is filled in onResume rather than onCreate, so it is redrawn every time this
 * screen comes back to the front. Both the system back key and the arrow end in onBackPressed,
 * which adds the main activity transition.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;

/**
 * Settings hub: each row opens an existing screen (notification settings, language, locations).
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    /**
     * The empty body means this screen does nothing when statusBarTransparent is called.
     */
    @Override
    public void statusBarTransparent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        // The arrow icon turns the menu view into a back button.
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
        menuView.setOnClickListener(this);
        findViewById(R.id.setting_notification).setOnClickListener(this);
        findViewById(R.id.setting_language).setOnClickListener(this);
        findViewById(R.id.setting_location).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language may have been changed on the language screen.
        ((TextView) findViewById(R.id.setting_language_code)).setText(getLanguageCode());
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view id not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.material_menu_view:
                // Going through onBackPressed gives the arrow the same exit animation as the back
                // key.
                onBackPressed();
                break;
            case R.id.setting_notification:
                NotificationsSettingActivity.launch(this);
                break;
            case R.id.setting_language:
                startActivity(new Intent(this, ChooseLanguageActivity.class));
                break;
            case R.id.setting_location:
                startActivity(new Intent(this, LocationActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super has begun finishing the activity, for both the back key and the
        // arrow.
        startActivityAnimationMain();
    }
}
