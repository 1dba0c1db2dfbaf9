/*
 * Shows one advertisement stored in Realm. Its banner image is loaded with Glide, and invisible
 * hotspot views are placed over it from the ad's link records. Hotspot size and position are given
 * as percentages of the screen and turned into pixels. A featured ad with a brand opens a
 * transaction popup and pauses the home background until the popup is dismissed. Otherwise a
 * hotspot opens its link in a browser and logs the click. Any failure while building the ad shows
 * a bundled default image instead. The Realm instance opened here is closed in onDestroyView.
 */
package com.dorlevex.tesjorapp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.dialog.PopUpTransactionDialog;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.realms.AdvertiseBrandRealmObj;
import com.dorlevex.tesjorapp.model.realms.AdvertiseLinkRealmObj;
import com.dorlevex.tesjorapp.model.realms.AdvertiseRealmObj;
import com.dorlevex.tesjorapp.utils.AdvertisementHelper;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;
import com.dorlevex.tesjorapp.views.TesJorHomeBackground;

import io.realm.Realm;

public class AdvertiseFragment extends Fragment {
    private TesJorHomeBackground tesJorHomeBackground;
    private AdvertiseRealmObj item;
    private Realm realm;

    /**
     * The id is stored in the arguments bundle; onViewCreated reads it back to look up the ad row.
     */
    public static AdvertiseFragment newInstance(int id) {
        AdvertiseFragment mAdvertiseFragment = new AdvertiseFragment();
        Bundle arg = new Bundle();
        arg.putInt("id", id);
        mAdvertiseFragment.setArguments(arg);
        return mAdvertiseFragment;
    }
    /**
     * The host must set this before a featured hotspot is tapped. Those click handlers call pause
     * and start on it.
     */
    public TesJorHomeBackground getTesJorHomeBackground() {
        return tesJorHomeBackground;
    }

    public void setTesJorHomeBackground(TesJorHomeBackground tesJorHomeBackground) {
        this.tesJorHomeBackground = tesJorHomeBackground;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_advertisement, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int id = getArguments().getInt("id");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size in pixels; the hotspot percentages are scaled against these values.
        double screenHeight = displayMetrics.heightPixels;
        double screenWidth = displayMetrics.widthPixels;
        FrameLayout flAdvertiseMainLayout = (FrameLayout) view.findViewById(R.id.flAdvertiseMainLayout);
        ImageView ivAdvertiseBanner = (ImageView) view.findViewById(R.id.ivAdvertisementBanner);
        try {
           // Stored in a field so onDestroyView can close it.
           realm = Realm.getInstance(AdvertisementHelper.getConfig());
           item = realm
                    .where(AdvertiseRealmObj.class).equalTo("id", id).findFirst();
            Glide.with(getActivity()).load(item.getBabFilePath()).into(ivAdvertiseBanner);
            for (int i = 0, size = item.getAdvertiseLinkRealmObjList().size(); i < size; i++) {
                AdvertiseLinkRealmObj adsLink = item.getAdvertiseLinkRealmObjList().get(i);
                // Width and height are percentages of the screen. On a 1080 px wide screen, a
                // width of 50 gives 1080 / 100 * 50 = 540 px.
                float width = (float) ((screenWidth / 100) * adsLink.getWidth());
                float height = (float) ((screenHeight / 100) * adsLink.getHeight());
                // Positions use a divisor of 99.7 rather than 100. A posX of 10 on a 1080 px
                // screen gives about 108.3 px.
                float x = (float) ((screenWidth / 99.7) * adsLink.getPosX());
                float y = (float) ((screenHeight / 99.7) * adsLink.getPosY());
                View v = new View(getActivity());
                v.setBackgroundColor(Color.RED);
                // Alpha 0 hides the red fill, so the hotspot is invisible but still receives taps
                // over the banner.
                v.setAlpha(0);
                // The link's list index is kept as the tag; the link click handler uses it to
                // fetch the same link again.
                v.setTag(i);
                // A featured ad with a brand takes precedence, so its hotspots ignore their own
                // links. A hotspot with neither stays unclickable.
                if (item.isFeature() && item.getBrandObj() != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTesJorHomeBackground().pause();
                            AdvertiseBrandRealmObj brandObj = item.getBrandObj();
                            // Copies the brand fields into the item type the transaction popup
                            // takes.
                            SearchPopularItem obj = new SearchPopularItem();
                            obj.setId(brandObj.getBrandId());
                            obj.setTransactionTypeCd(brandObj.getTransactionTypeCd());
                            obj.setName(brandObj.getBrandName());
                            obj.setMerchantLogo(brandObj.getLogo());
                            obj.setMerchantBanner(brandObj.getBanner());
                            obj.setColorCode(brandObj.getColorCode());
                            obj.setCategory(brandObj.getCategory());
                            PopUpTransactionDialog mPopUpTransactionDialog = new PopUpTransactionDialog(getContext());
                            mPopUpTransactionDialog.show(v, obj);
                            mPopUpTransactionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Resumes the home background that was paused before the popup
                                    // opened.
                                    getTesJorHomeBackground().start();
                                }
                            });
                        }
                    });
                } else if (adsLink.getLink() != null && !adsLink.getLink().equals("null")) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AdvertiseLinkRealmObj adsLink = item.getAdvertiseLinkRealmObjList().get((int) v.getTag());
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsLink.getLink()));
                                getActivity().startActivity(browserIntent);
                                // Runs only if startActivity succeeds. A failure, such as no app
                                // able to open the URI, is caught and printed, and the click is
                                // not logged.
                                TesjorFirebaseUtil.logAdsClick(getContext(), item.getName(), adsLink.getLink());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Casting to int truncates the pixel sizes; setX and setY then place the view at
                // absolute offsets inside the frame.
                FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int) width, (int) height);
                v.setLayoutParams(lParams);
                v.setX(x);
                v.setY(y);
                flAdvertiseMainLayout.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback for any exception above: shows the bundled image in place of the stored
            // banner.
            Glide.with(getActivity()).load("file:///android_asset/images/ads_image1.png").into(ivAdvertiseBanner);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the Realm instance, and nulls the field so a second call does nothing.
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("TesjorAdvertisements", "onDestroy");
        super.onDestroy();
    }
}
