/*
 * Turns one restaurant JSON object into a clustering item carrying id, brand id, name, logo and
 * banner URLs, distance, video id, position and a logo bitmap. The JSON constructor fills the
 * fields and then starts a Glide bitmap load of the logo thumbnail. On success or failure the
 * callback stores a bitmap, adds the item to the cluster manager and reclusters. The marker
 * renderers read that bitmap through getBitmapLogo when they draw the item. Title and snippet are
 * always null.
 */
package com.dorlevex.tesjorapp.services.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.dorlevex.tesjorapp.R;

import org.json.JSONObject;

/**
 * Restaurant map item parsed from JSON that adds itself to the cluster manager once its logo
 * bitmap, or the default icon if that fails, loads.
 */
public class MarkerMapModel implements ClusterItem {

    private LatLng mPosition;
    /**
     * Held so that the Glide callback, which runs after the constructor returns, can add this
     * item, and a null manager keeps the item off the map.
     */
    private ClusterManager<MarkerMapModel> mClusterManager;
    private String name, logoURL, distance, bannerURL, videoId;
    private int id, brandId;
    private Bitmap mBitmapLogo;

    /**
     * Sets nothing, so position, bitmap and the other fields stay null or zero until their setters
     * are called.
     */
    public MarkerMapModel() {
    }

    public MarkerMapModel(final Context context, ClusterManager<MarkerMapModel> clusterManager, JSONObject jsonRestaurant) {
        mClusterManager = clusterManager;

        setId(jsonRestaurant.optInt("id"));
        setBrandId(jsonRestaurant.optInt("brand_id"));

        setName(jsonRestaurant.optString("legal_name"));
        // The JSON must hold logo, and banner below, as objects, because optJSONObject gives null
        // otherwise and the chained optString would then throw.
        setLogoURL(jsonRestaurant.optJSONObject("logo").optString("thumbnail"));
        // Missing coordinates default to 0.0, e.g. a restaurant without latitude and longitude is
        // placed at (0, 0).
        setPosition(new LatLng(jsonRestaurant.optDouble("latitude", 0D), jsonRestaurant.optDouble("longitude", 0D)));
        setBannerURL(jsonRestaurant.optJSONObject("banner").optString("small"));

        setDistance(jsonRestaurant.optString("distance"));
        // A missing distance becomes an empty string through optString, and video360 falls back to
        // the empty string passed here.
        setVideoId(jsonRestaurant.optString("video360", ""));
        // The marker is added to the cluster only after its logo bitmap, or the default icon if
        // that fails, has loaded.
        Glide.with(context).load(jsonRestaurant.optJSONObject("logo").optString("thumbnail")).asBitmap()
                .error(R.mipmap.ic_default_map)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Each completed load adds the item once, and calling cluster() after the
                        // add redraws the map so the new marker appears.
                        setBitmapLogo(resource);
                        if (mClusterManager != null) {
                            mClusterManager.addItem(MarkerMapModel.this);
                            mClusterManager.cluster();
                        } else {
                            Log.w("ClusterManager", "ClusterManager is null");
                        }

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Decodes the bundled default icon and sends it down the same add path,
                        // with null in place of the animation.
                        onResourceReady(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_map), null);
                    }
                });
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public String getTitle() {
        // No title or snippet is supplied, so marker text can't come from these two methods.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public void setBitmapLogo(Bitmap mBitmapLogo) {
        this.mBitmapLogo = mBitmapLogo;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getLogoURL() {
        // Gives an empty string instead of null, e.g. for a model built with the no-argument
        // constructor.
        return logoURL != null ? logoURL : "";
    }

    public void setLogoURL(String mLogoURL) {
        this.logoURL = mLogoURL;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmapLogo() {
        return mBitmapLogo;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
}
