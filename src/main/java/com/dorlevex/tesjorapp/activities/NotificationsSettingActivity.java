/*
 * Shows the notification settings screen from its layout, with a back arrow that leaves it and
 * slide transitions for entering and leaving.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;

public class NotificationsSettingActivity extends BaseActivity {

    /**
     * Starts the screen from any Context; nothing is put in the Intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, NotificationsSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);

    }

    @Override
    public void startActivityAnimation() {
        // Slides in from the right when opening; startActivityAnimationMain is its mirror for
        // leaving.
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void startActivityAnimationMain() {
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed, so it replaces the transition of the finishing screen
        // with the reverse slide.
        startActivityAnimationMain();
    }

}
