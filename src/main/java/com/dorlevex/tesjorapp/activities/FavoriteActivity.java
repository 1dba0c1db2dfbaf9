/*
 * Shows the signed-in user's favourites as two swipeable tabs, and asks to close when isLoggedIn
 * returns false. The ViewPager gets a FavoritesAdapter, and setupWithViewPager makes the TabLayout
 * take its tabs from that same adapter. As a result, both the tab labels and the page fragments
 * are chosen by adapter position.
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
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.MenuFavFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.RestaurantFavFragment;
import com.dorlevex.tesjorapp.utils.LanguageHelper;

public class FavoriteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        if(!isLoggedIn()) finish();

        MaterialMenuView materialIcon = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        materialIcon.setState(MaterialMenuDrawable.IconState.X);

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout_fav);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager_fav);

        FavoritesAdapter mAdapter = new FavoritesAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle, so the
        // tab order follows the adapter positions.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-down exit animation. It is called after super.onBackPressed so that it
        // applies to the transition that call starts.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void statusBarTransparent() {

    }

    /**
     * Has two fixed pages: position 0 is restaurants and every other position takes the menus
     * branch. Because getCount returns 2, that default branch is reached only by position 1.
     */
    public class FavoritesAdapter extends FragmentPagerAdapter {


        /**
         * Used only to look up the translated tab titles through LanguageHelper.
         */
        private Context context;

        public FavoritesAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            switch (position) {
                case 0:
                    title = LanguageHelper.translateWords(context, "Restaurants");
                    break;
                default:
                    title = LanguageHelper.translateWords(context, "Menus");
                    break;
            }
            return title;
        }

        /**
         * FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
         * so a new fragment is built here rather than cached.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = new RestaurantFavFragment();
                    break;
                default:
                    fragment = new MenuFavFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
