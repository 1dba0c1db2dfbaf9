// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The points and look of a new polyline. */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    private int color = Color.BLACK;
    /**
     * Polyline in these stubs never reads the width or geodesic flag set here, unlike the SDK,
     * which draws with both.
     */
    private float width = 10, zIndex;
    private boolean clickable, geodesic, visible = true;

    public PolylineOptions addAll(Iterable<LatLng> values) {
        for (LatLng p : values) points.add(p);
        return this;
    }

    public PolylineOptions color(int value) {
        color = value;
        return this;
    }

    public PolylineOptions width(float value) {
        width = value;
        return this;
    }

    public PolylineOptions zIndex(float value) {
        zIndex = value;
        return this;
    }

    public PolylineOptions clickable(boolean value) {
        clickable = value;
        return this;
    }

    public PolylineOptions geodesic(boolean value) {
        geodesic = value;
        return this;
    }

    public PolylineOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isVisible() {
        return visible;
    }
}
