// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

/** A latitude/longitude rectangle; it may cross the 180th meridian (southwest.longitude > northeast.longitude). */
public final class LatLngBounds {
    /**
     * Unlike the SDK's LatLngBounds, this stub does not override equals or hashCode, so two bounds
     * with the same corners are unequal.
     */
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude (" + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        double w = southwest.longitude, e = northeast.longitude, x = point.longitude;
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude && (w <= e ? x >= w && x <= e : x >= w || x <= e);
    }

    public LatLng getCenter() {
        double w = southwest.longitude, e = northeast.longitude;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, w <= e ? (w + e) / 2 : (w + e + 360) / 2);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY, west = Double.NaN, east = Double.NaN;

        public Builder include(LatLng p) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            double x = p.longitude;
            if (Double.isNaN(west)) {
                west = east = x;
            } else if (!(west <= east ? x >= west && x <= east : x >= west || x <= east)) {
                // grow to the side that gives the narrower box
                if ((west - x + 360) % 360 < (x - east + 360) % 360) west = x;
                else east = x;
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
