/*
 * Shows advertisement images as ViewPager pages. Each page is a FrameLayout holding a full-size
 * image plus invisible clickable rectangles placed from the ad's link records. Link sizes and
 * positions are percentages of the screen size read once in the constructor, so they are relative
 * to the whole display and not to the page. The list always holds at least one entry, because the
 * constructor and addAll both fall back to a single placeholder ad backed by an asset image. A
 * link opens its URL through an ACTION_VIEW intent only when the subclass's getCurrentPosition
 * matches the page the link was built for.
 */
package com.dorlevex.tesjorapp.adapter.viewpageradapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.model.realms.AdvertiseLinkRealmObj;
import com.dorlevex.tesjorapp.model.realms.AdvertiseRealmObj;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeViewPagerAdapter extends PagerAdapter {

    /**
     * Backing list for the pages: getCount, getAdvertisement and instantiateItem read it, and
     * addAll replaces its contents in place.
     */
    private List<AdvertiseRealmObj> advertiseRealmObjs = new ArrayList<AdvertiseRealmObj>();
    private Activity activity;
    /**
     * Display size in pixels, set only in the constructor, so a later rotation or resize is not
     * reflected in link placement.
     */
    private int width,height;

    public HomeViewPagerAdapter(Activity activity) {
        this.activity = activity;
        //---> init width & height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // Seeds a placeholder so the pager has exactly one page before addAll is ever called.
        AdvertiseRealmObj advertiseRealmObj = new AdvertiseRealmObj();
        advertiseRealmObj.setBabFilePath("file:///android_asset/images/ads_image.png");
        advertiseRealmObjs.add(advertiseRealmObj);
    }

    /**
     * No bounds check: a position outside 0 to getCount()-1 throws IndexOutOfBoundsException.
     */
    public AdvertiseRealmObj getAdvertisement(int position) {
        return advertiseRealmObjs.get(position);
    }

    /**
     * Replaces every ad. An empty argument leaves only the placeholder, so getCount is never 0
     * afterwards. It does not call notifyDataSetChanged, so the pager picks up the new list only
     * once that is called.
     */
    public void addAll(List<AdvertiseRealmObj> advertiseRealmObjs) {
        this.advertiseRealmObjs.clear();
        this.advertiseRealmObjs.addAll(advertiseRealmObjs);
        if (this.advertiseRealmObjs.isEmpty()) {
            AdvertiseRealmObj advertiseRealmObj = new AdvertiseRealmObj();
            advertiseRealmObj.setBabFilePath("file:///android_asset/images/ads_image.png");
            this.advertiseRealmObjs.add(advertiseRealmObj);
        }
    }

    @Override
    public int getCount() {
        return advertiseRealmObjs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's FrameLayout itself as the key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout layout = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        AdvertiseRealmObj advertiseRealmObj = getAdvertisement(position);
        // A null path leaves the image view blank, but the link overlays below are still added.
        if (advertiseRealmObj.getBabFilePath() != null) {
            Glide.with(activity).load(advertiseRealmObj.getBabFilePath()).into(imageView);
        }
        //add
        int ivWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        int ivHeight = FrameLayout.LayoutParams.MATCH_PARENT;

        FrameLayout.LayoutParams imageViewParameters = new FrameLayout.LayoutParams(ivWidth, ivHeight);
        imageView.setLayoutParams(imageViewParameters);
        layout.addView(imageView);

        //add link


        try {
            // Any exception in this block, such as one from a null link list, is caught below. The
            // image stays, and links added before the failure stay on the page.
            int length = advertiseRealmObj.getAdvertiseLinkRealmObjList().size();
            for (int i=0; i < length; i++) {
                final AdvertiseLinkRealmObj adsLink = advertiseRealmObj.getAdvertiseLinkRealmObjList().get(i);
                // width / 100.0 keeps the fraction. With a width of 1080 that gives 10.8, so a link
                // width of 25 becomes 270 px.
                float button_width = (float) ((width / 100.0) * adsLink.getWidth());
                float button_height = (float) ((height / 100.0) * adsLink.getHeight());
                // Positions divide by 99.7 rather than 100, so they come out slightly larger than
                // the matching sizes: at width 1080, a posX of 50 gives 1080 / 99.7 * 50 ≈ 541.6
                // px instead of 540.
                float button_x = (float) ((width / 99.7) * adsLink.getPosX());
                float button_y = (float) ((height / 99.7) * adsLink.getPosY());

                final View view = new View(activity);
                view.setBackgroundColor(Color.RED);
                // Fully transparent, so the red background never shows and the view serves only as
                // a tap target.
                view.setAlpha(0);
                // Stores the page index on the view so the click handler can compare it with the
                // page now shown.
                view.setTag(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Pages beside the current one can also be instantiated, so a tap is
                            // acted on only when its page is current. A bad link, or no app able
                            // to handle the intent, ends in the caught exception.
                            if (getCurrentPosition() == (Integer) v.getTag()) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(adsLink.getLink()));
                                activity.startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The int casts truncate the float sizes to whole pixels.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) button_width, (int) button_height);
                view.setLayoutParams(layoutParams);
                view.setX(button_x);
                view.setY(button_y);

                layout.addView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception e) {

        }
    }

    /**
     * Supplied by the subclass: the index of the page the pager currently shows, used to filter
     * link taps.
     */
    public abstract int getCurrentPosition();
}
