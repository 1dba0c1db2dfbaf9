package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dorlevex.tesjorapp.adapter.viewpageradapter.HomeViewPagerAdapterV2;
import com.dorlevex.tesjorapp.model.realms.AdvertiseRealmObj;
import com.dorlevex.tesjorapp.utils.AdvertisementHelper;

import java.lang.ref.WeakReference;

import io.realm.Realm;

/**
 * Full-screen slideshow behind the home screen: one page per stored ad of the current version
 * whose banner file is on disk, moving on by itself every 5 s while started. refresh() reloads
 * the ads after a new set is stored.
 */
public class TesJorHomeBackground extends ViewPager {
    private static final long SLIDE_DELAY = 5000;
    private static WeakReference<TesJorHomeBackground> current;
    private HomeViewPagerAdapterV2 adapter;
    /**
     * Bumped on every reload so pages of the new set get new fragment tags instead of reusing the
     * fragments of the old set.
     */
    private long generation;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, SLIDE_DELAY);
        }
    };

    public TesJorHomeBackground(Context context) {
        this(context, null);
    }

    public TesJorHomeBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        if (getId() == NO_ID) setId(generateViewId());
        current = new WeakReference<>(this);
        adapter = new HomeViewPagerAdapterV2(context, this) {
            @Override
            public long getItemId(int position) {
                return (generation << 32) | position;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        load();
        setAdapter(adapter);
    }

    private void load() {
        Realm realm = Realm.getInstance(AdvertisementHelper.getConfig());
        adapter.addAll(realm.where(AdvertiseRealmObj.class)
                .equalTo("version", AdvertisementHelper.getAdsVersion())
                .isNotNull("babFilePath").findAll());
        generation++;
    }

    /**
     * Reloads the ads into the slideshow on screen, if there is one, starting again at the first.
     */
    public static void refresh() {
        TesJorHomeBackground view = current == null ? null : current.get();
        if (view != null && view.adapter != null) {
            view.load();
            view.adapter.notifyDataSetChanged();
            view.setCurrentItem(0, false);
        }
    }

    public void start() {
        removeCallbacks(slide);
        postDelayed(slide, SLIDE_DELAY);
    }

    public void pause() {
        removeCallbacks(slide);
    }
}
