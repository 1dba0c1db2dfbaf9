/*
 * Hosts a two-tab review screen. A ViewPager driven by ReviewAdapter is linked to a TabLayout,
 * with restaurant reviews on the first tab and menu reviews on the second, and tab titles pass
 * through LanguageHelper. The X-shaped toolbar button goes back with a slide-down animation, and
 * users who are not logged in have the activity finished.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.restaurant.ReviewMenuFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.ReviewResFragment;
import com.dorlevex.tesjorapp.utils.LanguageHelper;

public class ReviewActivity extends BaseActivity {

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // finish() only schedules closing, so the rest of onCreate still builds the tabs.
        if (!isLoggedIn()){
            this.finish();
        }
        MaterialMenuView materialMenuView =(MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        materialMenuView.setState(MaterialMenuDrawable.IconState.X);

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout_review);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager_review);
        // The activity context is kept only so getPageTitle can translate titles.
        ReviewActivity.ReviewAdapter mAdapter = new ReviewActivity.ReviewAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed() so the finishing activity slides down.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    public class ReviewAdapter extends FragmentPagerAdapter {
        Context context;
        public ReviewAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new ReviewResFragment();
                    break;
                // Any position other than 0 yields the menu fragment, and getCount limits
                // positions to 0 and 1.
                default:
                    fragment = new ReviewMenuFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // "Menus" is the fallback for position 1. The English word is the key given to
            // translateWords, e.g. position 0 passes "Restaurants".
            String title = "Menus";
            switch (position) {
                case 0:
                    title = "Restaurants";
                    break;
            }
            return LanguageHelper.translateWords(context, title);
        }
    }
}
