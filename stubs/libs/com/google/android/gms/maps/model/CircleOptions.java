// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

import android.graphics.Color;

/** What a new circle looks like; the radius is in meters. */
public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor, strokeColor = Color.BLACK;
    float strokeWidth = 10;

    public CircleOptions center(LatLng value) {
        center = value;
        return this;
    }

    public CircleOptions radius(double meters) {
        radius = meters;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
