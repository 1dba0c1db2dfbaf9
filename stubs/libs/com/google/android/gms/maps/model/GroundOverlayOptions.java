// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

/** The image and place of a new ground overlay. */
public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLngBounds bounds;
    float bearing, zIndex;
    boolean visible = true;

    public GroundOverlayOptions image(BitmapDescriptor value) {
        image = value;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds value) {
        bounds = value;
        return this;
    }

    public GroundOverlayOptions bearing(float value) {
        bearing = value;
        return this;
    }

    public GroundOverlayOptions zIndex(float value) {
        zIndex = value;
        return this;
    }

    public GroundOverlayOptions visible(boolean value) {
        visible = value;
        return this;
    }
}
