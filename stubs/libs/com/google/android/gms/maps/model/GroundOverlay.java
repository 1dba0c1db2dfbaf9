// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

import java.util.List;

/** An image laid on the map; it stays in its map's overlay list until removed. */
public final class GroundOverlay {
    private final List<GroundOverlay> owner;
    private final LatLngBounds bounds;
    private boolean visible;

    /** Stand-in constructor: the map passes the list that holds its overlays. */
    public GroundOverlay(GroundOverlayOptions o, List<GroundOverlay> owner) {
        if (o.image == null || o.bounds == null) throw new IllegalArgumentException("Options doesn't specify an image and a position");
        this.owner = owner;
        bounds = o.bounds;
        visible = o.visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public void remove() {
        owner.remove(this);
    }
}
