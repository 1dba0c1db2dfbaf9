// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The outline, holes and look of a new polygon. */
public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    /**
     * Polygon in these stubs copies only the outline points, visibility and z-index from these
     * options, so holes, colors, stroke width and geodesic never reach it, unlike the SDK.
     */
    final List<List<LatLng>> holes = new ArrayList<>();
    private int fillColor, strokeColor = Color.BLACK;
    private float strokeWidth = 10, zIndex;
    private boolean geodesic, visible = true;

    public PolygonOptions addAll(Iterable<LatLng> values) {
        for (LatLng p : values) points.add(p);
        return this;
    }

    public PolygonOptions addHole(Iterable<LatLng> values) {
        List<LatLng> hole = new ArrayList<>();
        for (LatLng p : values) hole.add(p);
        holes.add(hole);
        return this;
    }

    public PolygonOptions fillColor(int value) {
        fillColor = value;
        return this;
    }

    public PolygonOptions strokeColor(int value) {
        strokeColor = value;
        return this;
    }

    public PolygonOptions strokeWidth(float value) {
        strokeWidth = value;
        return this;
    }

    public PolygonOptions zIndex(float value) {
        zIndex = value;
        return this;
    }

    public PolygonOptions geodesic(boolean value) {
        geodesic = value;
        return this;
    }

    public PolygonOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isVisible() {
        return visible;
    }
}
