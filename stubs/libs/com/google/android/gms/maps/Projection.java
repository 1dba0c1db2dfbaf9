// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** Web Mercator projection of the camera over a map of the given size: the world is 256 dp wide at zoom 0. */
public final class Projection {
    private final CameraPosition camera;
    private final float widthDp, heightDp;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public VisibleRegion getVisibleRegion() {
        double scale = 256 * Math.pow(2, camera.zoom);
        double x0 = x(camera.target.longitude), y0 = y(camera.target.latitude), dx = widthDp / 2 / scale, dy = heightDp / 2 / scale;
        double left = dx >= 0.5 ? -180 : lng(x0 - dx), right = dx >= 0.5 ? 179.999999 : lng(x0 + dx);
        double far = lat(Math.max(0, y0 - dy)), near = lat(Math.min(1, y0 + dy));
        LatLng nearLeft = new LatLng(near, left), nearRight = new LatLng(near, right), farLeft = new LatLng(far, left), farRight = new LatLng(far, right);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360 - 180;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
