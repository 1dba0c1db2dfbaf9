/*
 * Hosts a one-tab pager showing AvailableCouponFragment under a translated "available" title, with
 * a menu icon in the X state that closes the screen.
 */
package com.dorlevex.tesjorapp.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.adapter.viewpageradapter.ViewPagerAdapter;
import com.dorlevex.tesjorapp.fragment.AvailableCouponFragment;
import com.dorlevex.tesjorapp.utils.LanguageHelper;

public class AvailableCouponActivity extends BaseActivity{

    /**
     * Overridden with an empty body, so the base status-bar transparency is not applied to this
     * screen.
     */
    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_coupon);
        MaterialMenuView materialIconView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The X state marks the icon as close; tapping it acts like Back.
        materialIconView.setState(MaterialMenuDrawable.IconState.X);
        ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vpAdapter.addFragment(new AvailableCouponFragment(), LanguageHelper.translateWords(this,getString(R.string.available)));
        viewPager.setAdapter(vpAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns 0 when the launching intent has no AVAILABLE_COUPON extra.
     */
    public double getAvailableCoupon(){

        return getIntent().getDoubleExtra("AVAILABLE_COUPON",0);
    }

}
