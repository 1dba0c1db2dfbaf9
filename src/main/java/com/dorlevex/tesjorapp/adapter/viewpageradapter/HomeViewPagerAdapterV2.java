/*
 * Supplies AdvertiseFragment pages for a ViewPager from a list of ads, handing each fragment the
 * ad's id and a shared TesJorHomeBackground. With two or more ads, getCount reports a fixed page
 * count of 2000 and getAdvertisement maps each position back into the list by modulo, so swiping
 * keeps cycling through the ads. addAll replaces the list and falls back to one placeholder ad
 * when given none.
 */
package com.dorlevex.tesjorapp.adapter.viewpageradapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.dorlevex.tesjorapp.fragment.AdvertiseFragment;
import com.dorlevex.tesjorapp.model.realms.AdvertiseRealmObj;
import com.dorlevex.tesjorapp.views.TesJorHomeBackground;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapterV2 extends FragmentPagerAdapter {

    private List<AdvertiseRealmObj> advertiseRealmObjs = new ArrayList<AdvertiseRealmObj>();
    private TesJorHomeBackground tesJorHomeBackground;

    public HomeViewPagerAdapterV2(Context context, TesJorHomeBackground tesJorHomeBackground) {
        // The context must be an AppCompatActivity; any other context makes this cast throw
        // ClassCastException.
        super(((AppCompatActivity) context).getSupportFragmentManager());
        this.tesJorHomeBackground = tesJorHomeBackground;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment receives only the ad id, plus the background view set on the next line.
        AdvertiseFragment fragment = AdvertiseFragment.newInstance(getAdvertisement(position).getId());
        fragment.setTesJorHomeBackground(tesJorHomeBackground);
        return fragment;
    }

    @Override
    public int getCount() {
        // With 0 or 1 ads the real size is used. With more, 2000 pages are reported and
        // getAdvertisement() wraps them.
        return advertiseRealmObjs.size() == 0 || advertiseRealmObjs.size() == 1 ? advertiseRealmObjs.size() : 2000;
    }

    public AdvertiseRealmObj getAdvertisement(int position) {
        // Positions past the last index wrap: with 3 ads, position 7 gives 7 % 3 = 1. The list is
        // empty only before addAll, when getCount is 0 and no position is requested.
        return advertiseRealmObjs.get(position > advertiseRealmObjs.size() - 1 ? position % advertiseRealmObjs.size() : position);
    }

    public void addAll(List<AdvertiseRealmObj> advertiseRealmObjs) {
        this.advertiseRealmObjs.clear();
        this.advertiseRealmObjs.addAll(advertiseRealmObjs);
        if (this.advertiseRealmObjs.isEmpty()) {
            AdvertiseRealmObj advertiseRealmObj = new AdvertiseRealmObj();
            advertiseRealmObj.setBabFilePath("file:///android_asset/images/ads_image1.png");
            this.advertiseRealmObjs.add(advertiseRealmObj);
        }
    }

}
