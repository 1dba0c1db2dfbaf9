// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polygon on the map; it stays in its map's polygon list until removed. */
public final class Polygon {
    private final List<Polygon> owner;
    private final List<LatLng> points;
    private boolean clickable, visible;
    private float zIndex;

    /** Stand-in constructor: the map passes the list that holds its polygons. */
    public Polygon(PolygonOptions o, List<Polygon> owner) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        visible = o.isVisible();
        zIndex = o.getZIndex();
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
