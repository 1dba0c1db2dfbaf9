// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the map; it stays in its map's marker list until removed. */
public final class Marker {
    private static int nextId;
    private final String id;
    private final List<Marker> owner;
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private boolean visible, draggable, infoWindowShown;
    private float zIndex;

    /** Stand-in constructor: the map passes the list that holds its markers. */
    public Marker(MarkerOptions o, List<Marker> owner) {
        if (o.getPosition() == null) throw new IllegalArgumentException("Position of a marker must be set");
        synchronized (Marker.class) {
            id = "m" + nextId++;
        }
        this.owner = owner;
        position = o.getPosition();
        title = o.getTitle();
        snippet = o.getSnippet();
        icon = o.getIcon();
        visible = o.isVisible();
        // Alpha, anchors, rotation and flat from the options are not carried over here, whereas
        // the SDK marker takes them from its options.
        draggable = o.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String value) {
        snippet = value;
    }

    public void setIcon(BitmapDescriptor value) {
        icon = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
        if (!value) infoWindowShown = false;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setZIndex(float value) {
        zIndex = value;
    }

    public void showInfoWindow() {
        infoWindowShown = visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && id.equals(((Marker) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
