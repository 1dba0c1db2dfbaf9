// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Each factory here builds its update without the Maps SDK being initialized, unlike the real
 * CameraUpdateFactory, which throws until MapsInitializer has run or a GoogleMap has been
 * obtained.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Op() {
            @Override
            public CameraPosition apply(CameraPosition c, float w, float h, float d) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Op() {
            @Override
            public CameraPosition apply(CameraPosition c, float w, float h, float d) {
                return new CameraPosition(latLng, zoom, c.tilt, c.bearing);
            }
        });
    }

    /** Centers the bounds and takes the largest zoom at which they fit inside the map less the padding (px). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Op() {
            @Override
            public CameraPosition apply(CameraPosition c, float w, float h, float d) {
                double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
                double dx = east >= west ? east - west : east + 1 - west;
                double top = Projection.y(bounds.northeast.latitude), bottom = Projection.y(bounds.southwest.latitude);
                double aw = Math.max(1, w - 2 * padding / d), ah = Math.max(1, h - 2 * padding / d);
                double zoom = Math.min(Math.log(aw / (256 * Math.max(dx, 1e-9))), Math.log(ah / (256 * Math.max(bottom - top, 1e-9)))) / Math.log(2);
                LatLng center = new LatLng(Projection.lat((top + bottom) / 2), bounds.getCenter().longitude);
                return new CameraPosition(center, (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom)), 0, 0);
            }
        });
    }
}
