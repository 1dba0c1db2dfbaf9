/*
 * Lets a caller show street view with only a context and a LatLng. The constructor keeps the
 * location, sets match-parent FrameLayout params and asks for the panorama asynchronously, and the
 * ready callback then applies the stored location.
 */
package com.dorlevex.tesjorapp.services.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;

/**
 * Full-size street view panorama positioned at the given location once it is ready.
 */
public class MapStreetViewer extends StreetViewPanoramaView implements OnStreetViewPanoramaReadyCallback {

    /**
     * Kept until the panorama callback runs, because no panorama exists yet in the constructor.
     */
    private LatLng mLatLng;

    public MapStreetViewer(Context context, LatLng latLng) {
        super(context);
        mLatLng = latLng;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        getStreetViewPanoramaAsync(this);
    }


    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        streetViewPanorama.setPosition(mLatLng);
    }
}
