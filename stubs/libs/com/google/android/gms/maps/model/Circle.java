// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

/** A circle on the map, kept in its map's circle list. */
public final class Circle {
    private final double radius;

    /** Stand-in constructor, used by the map. */
    public Circle(CircleOptions o) {
        if (o.center == null) throw new IllegalArgumentException("Center of a circle must be set");
        radius = o.radius;
    }

    public double getRadius() {
        return radius;
    }
}
