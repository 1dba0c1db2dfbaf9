// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polyline on the map; it stays in its map's polyline list until removed. */
public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final int color;
    private boolean clickable, visible;
    private float zIndex;

    /** Stand-in constructor: the map passes the list that holds its polylines. */
    public Polyline(PolylineOptions o, List<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        color = o.getColor();
        clickable = o.isClickable();
        visible = o.isVisible();
        zIndex = o.getZIndex();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setClickable(boolean value) {
        clickable = value;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public void setZIndex(float value) {
        zIndex = value;
    }

    public void remove() {
        owner.remove(this);
    }
}
