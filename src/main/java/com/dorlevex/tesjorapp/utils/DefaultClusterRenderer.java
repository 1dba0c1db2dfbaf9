package com.dorlevex.tesjorapp.utils;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/**
 * The app's base for map marker renderers; it renders as android-maps-utils' DefaultClusterRenderer
 * does, and subclasses choose each marker's icon.
 */
public class DefaultClusterRenderer<T extends ClusterItem> extends com.google.maps.android.clustering.view.DefaultClusterRenderer<T> {

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
    }
}
