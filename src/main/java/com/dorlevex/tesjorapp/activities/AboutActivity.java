/*
 * Shows the about layout with a close (X) icon that behaves like the back button. Leaving plays a
 * slide-down transition. launch uses a plain startActivity, so no result comes back to the caller.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;

public class AboutActivity extends BaseActivity {

    /**
     * Empty, so this screen does nothing when this hook is called.
     */
    @Override
    public void statusBarTransparent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuView.setState(MaterialMenuDrawable.IconState.X);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the slide-down applies to the closing screen.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    public static void launch(final Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }


}
