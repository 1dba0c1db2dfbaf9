// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A street view panorama; shows no imagery here, only keeps its position. */
public class StreetViewPanorama {
    private LatLng position;

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    /** Stand-in hook: the position last set. */
    public LatLng getPosition() {
        return position;
    }
}
