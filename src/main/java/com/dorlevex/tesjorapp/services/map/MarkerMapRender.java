/*
 * Draws restaurant MarkerMapModel items on a Google map as markers showing each restaurant's logo,
 * and opens the restaurant detail screen when a marker's info window is tapped. One IconGenerator
 * wraps one inflated ImageView: each item render swaps that view's bitmap and then snapshots it
 * into the marker icon. shouldRenderAsCluster always returns false.
 */
package com.dorlevex.tesjorapp.services.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.services.map.model.MarkerMapModel;
import com.dorlevex.tesjorapp.utils.DefaultClusterRenderer;

public class MarkerMapRender extends DefaultClusterRenderer<MarkerMapModel> implements ClusterManager.OnClusterItemInfoWindowClickListener<MarkerMapModel> {

    private Context mContext;
    private IconGenerator mIconGenerator;
    private ImageView mImageView;

    public MarkerMapRender(Context context, GoogleMap googleMap, ClusterManager<MarkerMapModel> clusterManager) {
        super(context, googleMap, clusterManager);

        mContext = context;

        mIconGenerator = new IconGenerator(mContext);
        mImageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.map_marker, null, false);
        // With no background, the generated icon holds only the logo image and not the library's
        // default bubble.
        mIconGenerator.setBackground(null);
        mIconGenerator.setContentView(mImageView);

        // Makes this renderer the manager's info-window listener, replacing any listener set
        // earlier.
        clusterManager.setOnClusterItemInfoWindowClickListener(this);
    }

    @Override
    protected void onBeforeClusterItemRendered(MarkerMapModel item, MarkerOptions markerOptions) {
        // Without a bitmap, the shared ImageView keeps whatever image it last showed.
        if (item.getBitmapLogo() != null) {
            mImageView.setImageBitmap(item.getBitmapLogo());
        }
        // makeIcon renders the shared view at this moment, so the bitmap set just above is what
        // this marker gets.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon())).position(item.getPosition());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MarkerMapModel> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(MarkerMapModel markerMapModel) {
        // The restaurant is identified by the item's brand id and id, with -1 and null passed as
        // the last two launch arguments.
        RestaurantDetailActivity.launch(mContext, markerMapModel.getBrandId(), markerMapModel.getId(), -1, null);
    }
}
