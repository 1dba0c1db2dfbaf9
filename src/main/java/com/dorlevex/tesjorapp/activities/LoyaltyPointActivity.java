/*
 * Hosts the loyalty points screen as three swipeable tabs: the app's own program, per-restaurant
 * points, and history. Each tab is a fragment added in order to a ViewPagerAdapter. The TabLayout
 * is bound to the pager so its tabs follow the pager's pages and titles. The screen closes with a
 * slide-down when no user is logged in or the X icon is pressed.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.adapter.viewpageradapter.ViewPagerAdapter;
import com.dorlevex.tesjorapp.fragment.loyaltypoint.LoyaltyPointFragment;
import com.dorlevex.tesjorapp.fragment.loyaltypoint.LoyaltyPointHistoryFragment;
import com.dorlevex.tesjorapp.fragment.loyaltypoint.TesjorLoyaltyFragment;
import com.dorlevex.tesjorapp.utils.LanguageHelper;

public class LoyaltyPointActivity extends BaseActivity {

    /**
     * Left empty, so this screen does nothing when the status bar hook is called.
     */
    @Override
    public void statusBarTransparent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_point);

        // finish only schedules the close, so the rest of onCreate still runs.
        if (!isLoggedIn()) finish();

        TabLayout tlLoyaltyPointTapLayout = findViewById(R.id.tlLoyaltyPoint);
        ViewPager vpLoyaltyPointViewpager = findViewById(R.id.vpLoyaltyPoint);

        MaterialMenuView materialMenu = findViewById(R.id.material_menu_view);
        materialMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Shows the menu icon as an X, matching its role as a close button.
        materialMenu.setState(MaterialMenuDrawable.IconState.X);

        // The order of addFragment calls sets the tab order, and each title is passed through
        // LanguageHelper before the TabLayout shows it.
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vpAdapter.addFragment(TesjorLoyaltyFragment.newInstance(), LanguageHelper.translateWords(this, "Tesjor"));
        vpAdapter.addFragment(LoyaltyPointFragment.newInstance(), LanguageHelper.translateWords(this, getString(R.string.restaurants)));
        vpAdapter.addFragment(LoyaltyPointHistoryFragment.newInstance(), LanguageHelper.translateWords(this, getString(R.string.history)));
        vpLoyaltyPointViewpager.setAdapter(vpAdapter);
        tlLoyaltyPointTapLayout.setupWithViewPager(vpLoyaltyPointViewpager);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super and plays the slide-down exit transition.
        finish();
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoyaltyPointActivity.class);
        context.startActivity(intent);
    }

}
