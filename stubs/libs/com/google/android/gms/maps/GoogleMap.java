// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that draws nothing: it keeps the markers, circles, polylines, camera and listeners the app sets. Camera
 * moves report onCameraMove at once and onCameraIdle on the main looper. The perform* methods are stand-in hooks
 * that play the user's taps and drags.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<GroundOverlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, myLocationEnabled;
    private OnMarkerClickListener markerClick;
    private OnInfoWindowClickListener infoWindowClick;
    private OnMarkerDragListener markerDrag;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener cameraIdle;
    private OnCameraMoveListener cameraMove;
    private OnMapClickListener mapClick;
    private OnMyLocationButtonClickListener myLocationButtonClick;
    private OnPolygonClickListener polygonClick;
    private OnPolylineClickListener polylineClick;
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            if (cameraIdle != null) cameraIdle.onCameraIdle();
        }
    };

    /** Stand-in constructor: the view gives the map its size. */
    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers);
        markers.add(m);
        return m;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options);
        circles.add(c);
        return c;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, polylines);
        polylines.add(p);
        return p;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(options, polygons);
        polygons.add(p);
        return p;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay g = new GroundOverlay(options, overlays);
        overlays.add(g);
        return g;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        polygons.clear();
        overlays.clear();
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(apply(update), null);
    }

    /**
     * The camera jumps to the target at once. Unlike the Maps SDK, nothing is animated, and
     * onCameraMove fires only once per call.
     */
    public void animateCamera(CameraUpdate update) {
        setCamera(apply(update), null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        setCamera(apply(update), callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        // The duration is only checked, never used, because the move is immediate.
        setCamera(apply(update), callback);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        float d = density();
        return new Projection(camera, widthPx() / d, heightPx() / d);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag is only stored. The Maps SDK throws a SecurityException when location
        // permission is missing, and this stub makes no such check.
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClick = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClick = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDrag = listener;
    }

    /**
     * The adapter is stored but never called, because no info window is drawn here.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdle = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMove = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClick = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClick = listener;
    }

    /**
     * The polygon and polyline click listeners are stored, but no hook in this class ever calls
     * them.
     */
    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClick = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClick = listener;
    }

    // ---- stand-in hooks (not in the Maps SDK) ----

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** A tap on a marker: the listener first; unless it consumes the tap, the info window opens and the camera centres on the marker. */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) return false;
        if (markerClick != null && markerClick.onMarkerClick(marker)) return true;
        marker.showInfoWindow();
        setCamera(new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing), null);
        return false;
    }

    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClick != null && marker.isInfoWindowShown()) infoWindowClick.onInfoWindowClick(marker);
    }

    public void performMapClick(LatLng latLng) {
        if (mapClick != null) mapClick.onMapClick(latLng);
    }

    /** A long press and drag of a draggable marker to the given place. */
    public void performMarkerDrag(Marker marker, LatLng to) {
        if (!markers.contains(marker) || !marker.isDraggable()) return;
        if (markerDrag != null) markerDrag.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDrag != null) markerDrag.onMarkerDrag(marker);
        if (markerDrag != null) markerDrag.onMarkerDragEnd(marker);
    }

    public boolean performMyLocationButtonClick() {
        return myLocationEnabled && myLocationButtonClick != null && myLocationButtonClick.onMyLocationButtonClick();
    }

    private CameraPosition apply(CameraUpdate update) {
        float d = density();
        return update.op.apply(camera, widthPx() / d, heightPx() / d, d);
    }

    private void setCamera(CameraPosition position, final CancelableCallback callback) {
        camera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)), position.tilt, position.bearing);
        if (cameraMove != null) cameraMove.onCameraMove();
        main.removeCallbacks(idle);
        main.post(idle);
        // onFinish is posted on the main looper after the jump, and onCancel is never called. The
        // Maps SDK calls onCancel when another camera move or a gesture interrupts an animation.
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private DisplayMetrics metrics() {
        return view.getResources().getDisplayMetrics();
    }

    private float density() {
        return metrics().density;
    }

    /**
     * A view that has not been laid out falls back to the screen size, so newLatLngBounds works
     * before layout here. The Maps SDK throws IllegalStateException in that case.
     */
    private int widthPx() {
        return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    private int heightPx() {
        return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }
}
