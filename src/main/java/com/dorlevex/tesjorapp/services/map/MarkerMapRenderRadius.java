/*
 * Draws MapLocationActivity.ZoneItem entries on a Google map as individual logo markers and opens
 * the restaurant detail screen from a tapped info window. A single IconGenerator and its one
 * inflated ImageView are shared across renders: each item's logo is put into the view, then
 * makeIcon turns it into that marker's bitmap. The cluster manager passed in gets this renderer as
 * its info-window click listener, and shouldRenderAsCluster always answers false.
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
import com.dorlevex.tesjorapp.activities.MapLocationActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.utils.DefaultClusterRenderer;

public class MarkerMapRenderRadius extends DefaultClusterRenderer<MapLocationActivity.ZoneItem> implements ClusterManager.OnClusterItemInfoWindowClickListener<MapLocationActivity.ZoneItem> {

    private Context mContext;
    private IconGenerator mIconGenerator;
    private ImageView mImageView;

    public MarkerMapRenderRadius(Context context, GoogleMap googleMap, ClusterManager<MapLocationActivity.ZoneItem> clusterManager) {
        super(context, googleMap, clusterManager);

        mContext = context;

        mIconGenerator = new IconGenerator(mContext);
        mImageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.map_marker, null, false);
        // Clearing the background keeps the default bubble out of the generated icon, leaving just
        // the logo.
        mIconGenerator.setBackground(null);
        mIconGenerator.setContentView(mImageView);

        // Replaces any info-window click listener the manager already had.
        clusterManager.setOnClusterItemInfoWindowClickListener(this);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapLocationActivity.ZoneItem item, MarkerOptions markerOptions) {
        // A zone without a logo reuses the image left in the shared view by the previous render.
        if (item.getmBitmapLogo() != null) {
            mImageView.setImageBitmap(item.getmBitmapLogo());
        }
        // The icon is made right after the bitmap swap, because the generator draws the view's
        // current content.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon())).position(item.getPosition());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MapLocationActivity.ZoneItem> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        return false;
    }


    @Override
    public void onClusterItemInfoWindowClick(MapLocationActivity.ZoneItem zoneItem) {
        // Opens details using the zone's brand id and id, with -1 and null for the remaining
        // arguments.
        RestaurantDetailActivity.launch(mContext, zoneItem.getBrandId(), zoneItem.getId(), -1, null);
    }
}
