/*
 * Shows a driving route from the user's saved location to a merchant, on a map view that is
 * created in code. The host calls addData with the logo, destination coordinates, merchant id and
 * host activity before the view is built. onViewCreated then creates the MapView and, when a saved
 * latitude and longitude exist, requests directions; the lifecycle methods forward their events to
 * the MapView. The directions response fills the duration and distance label and decodes the route
 * polyline. When the logo bitmap loads or fails, a marker and the route line are drawn, the camera
 * is fitted and the host's progress bar is hidden. Clicks either share a link to the merchant's
 * directions page or recenter the camera on the saved location.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.RouteDistanceActivity;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.services.map.model.DistanceModel;
import com.dorlevex.tesjorapp.services.webservicemanager.API;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.List;

import org.json.JSONObject;

public class DrivingFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMyLocationButtonClickListener {
    private MapView mMapView;
    private GoogleMap mGoogleMap;

    /**
     * Logo URL for the end marker and the destination coordinates, kept as strings and set only by
     * addData; the coordinates are concatenated into the directions URL as given.
     */
    private String mLogo, mLat, mLng;
    private int mMerchantID;
    private TextView mTextViewMin, mTextViewShare;

    /**
     * Parsed directions response, replaced on each successful reply.
     */
    private DistanceModel mDistanceModel;
    /**
     * Renders mImageView into the marker bitmap; both are recreated for every route response.
     */
    private IconGenerator mIconGenerator;
    /**
     * Host activity, whose mLocationController and mProgressBar are used by the click and response
     * handlers.
     */
    private RouteDistanceActivity mRouteDistanceActivity;

    private ImageView mImageView;

    /**
     * Must be called before the view is created, because onViewCreated builds the route request
     * from mLat and mLng, and the callbacks use the activity reference.
     */
    public void addData(String logo, String lat, String lng, int merchantID, RouteDistanceActivity routeDistanceActivity) {
          mLogo = logo;
          mLat = lat;
          mLng = lng;
          mMerchantID = merchantID;
          mRouteDistanceActivity = routeDistanceActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driving, container, false);
    }

    @Override
    public View setView() {
        // Returns null because the layout is inflated in onCreateView instead.
        return null;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout mFrameLayoutDriving = view.findViewById(R.id.frame_layout_map_driving);
        // The map is built here rather than in the layout; any children of the container are
        // removed before the new MapView is added.
        mFrameLayoutDriving.removeAllViews();

        mTextViewMin = view.findViewById(R.id.text_min_driving);
        mTextViewShare = view.findViewById(R.id.text_share_driving);

        view.findViewById(R.id.imgV_current_location_map_driving).setOnClickListener(this);
        mTextViewShare.setOnClickListener(this);

        // A MapView kept from an earlier view creation is destroyed before it is replaced, so only
        // one map receives lifecycle calls.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = new MapView(getContext());
        // MapView needs onCreate with the saved state before getMapAsync; onMapReady sets
        // mGoogleMap later, asynchronously.
        mMapView.onCreate(savedInstanceState);
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMapView.getMapAsync(this);
        mFrameLayoutDriving.addView(mMapView);

        // The route is requested only when both saved coordinates are non-null and non-empty;
        // otherwise the map stays at its starting camera and the label is left unchanged.
        if (AppSharedPreferences.getConstant(getContext()).getLatitude() != null && !AppSharedPreferences.getConstant(getContext()).getLatitude().isEmpty()) {
            if (AppSharedPreferences.getConstant(getContext()).getLongitude() != null && !AppSharedPreferences.getConstant(getContext()).getLongitude().isEmpty()) {
                String mCurrentLocationLat = AppSharedPreferences.getConstant(getContext()).getLatitude();
                String mCurrentLocationLng = AppSharedPreferences.getConstant(getContext()).getLongitude();
                // Origin is the saved location and destination is the merchant, for example
                // origin=11.5,104.9&destination=11.6,104.95, with driving mode and the app's maps
                // key.
                String mURL = "https://maps.googleapis.com/maps/api/directions/json?origin=" + mCurrentLocationLat + "," + mCurrentLocationLng + "&destination=" + mLat + "," + mLng + "&mode=driving&key=" + getContext().getString(R.string.google_maps_key);
                requestRoute(mURL);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The share text is the admin base URL followed by map/dir/ and the merchant id, for
        // example base + "map/dir/42".
        if (mTextViewShare == view) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, API.getAdminBaseUrl(getContext()) + "map/dir/" + mMerchantID);
            getContext().startActivity(Intent.createChooser(share, "Share link!"));
        } else if (view.getId() == R.id.imgV_current_location_map_driving) {
            // Runs the same handler that the map's location button listener calls.
            onMyLocationButtonClick();
            }
        }

    @Override
    public boolean onMyLocationButtonClick() {
        // If GPS is off, the location controller's permission check is started instead of moving
        // the camera.
        if (mRouteDistanceActivity != null && mRouteDistanceActivity.mLocationController != null
                && !mRouteDistanceActivity.mLocationController.checkGPS()) {
            mRouteDistanceActivity.mLocationController.checkPermissions();
        } else if (mGoogleMap != null && !AppSharedPreferences.getConstant(getContext()).getLatitude().isEmpty()) {
            if (!AppSharedPreferences.getConstant(getContext()).getLongitude().isEmpty()) {
                CameraPosition mCameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Double.parseDouble(AppSharedPreferences.getConstant(getContext()).getLatitude()), Double.parseDouble(AppSharedPreferences.getConstant(getContext()).getLongitude()))) // Centers the map on the saved location
                        .zoom(16)               // Sets the zoom
                        .bearing(0)                       // Points the camera north
                        .tilt(0)                          // No tilt
                        .build();                         // Creates a CameraPosition from the builder
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition), null);
            }
        }
        // Returning false lets the map also apply its default my-location behaviour when it
        // invokes this listener.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Fixed starting view at zoom 12, kept until a route moves the camera.
        LatLng cambodia = new LatLng(11.5449, 104.8922);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cambodia, 12));

        // The location dot is shown only when coarse location permission is granted; the built-in
        // button is hidden because the layout's own image view recenters instead.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setOnMyLocationButtonClickListener(this);
    }

    /**
     * A new request queue is created per call and stopped once the request finishes; a failed
     * request hides the progress bar and shows a message.
     */
    private void requestRoute(String url) {
        final RequestQueue mRequestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest mObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mRequestQueue.stop();
                        try {
                            // Gson maps the directions JSON onto DistanceModel; any exception from
                            // parsing or from a missing field below is caught and only logged,
                            // leaving the progress bar visible.
                            mDistanceModel = new Gson().fromJson(response.toString(), DistanceModel.class);
                            // Only the first route and its first leg are used.
                            if (mDistanceModel.getRoutes() != null && mDistanceModel.getRoutes().size() > 0) {

                                if (mDistanceModel.getRoutes().get(0).getLegs() != null && mDistanceModel.getRoutes().get(0).getLegs().size() > 0) {
                                    String mMin = mDistanceModel.getRoutes().get(0).getLegs().get(0).getDuration().getText();
                                    // A trailing "s" of the duration text is dropped. For
                                    // example, "15 mins" with distance "5.2 km" becomes "15 min
                                    // (5.2 km)".
                                    mTextViewMin.setText(String.valueOf((mMin.endsWith("s") ? mMin.substring(0, mMin.length() - 1) : mMin) + " (" + mDistanceModel.getRoutes().get(0).getLegs().get(0).getDistance().getText() + ")"));
                                }

                                // The overview polyline arrives as an encoded string;
                                // PolyUtil.decode turns it into the LatLng list drawn as the
                                // route.
                                String encodedPath = mDistanceModel.getRoutes().get(0).getOverviewPolyline().getPoints();

                                double mStartLocationLat = mDistanceModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLat();
                                double mStartLocationLng = mDistanceModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLng();

                                double mEndLocationLat = mDistanceModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLat();
                                double mEndLocationLng = mDistanceModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLng();

                                final LatLng mEndLocation = new LatLng(mEndLocationLat, mEndLocationLng);

                                List<LatLng> decodedPath = PolyUtil.decode(encodedPath);

                                // The marker icon is the inflated map_marker image view rendered
                                // by IconGenerator with a null background, so the logo appears
                                // without the default bubble.
                                mIconGenerator = new IconGenerator(getContext());
                                mImageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.map_marker, null, false);
                                mIconGenerator.setBackground(null);
                                mIconGenerator.setContentView(mImageView);

                                // The marker, polyline, camera fit and hiding of the progress bar
                                // all wait for the logo bitmap; if it fails to load they are done
                                // with a default marker instead.
                                Glide.with(DrivingFragment.this.getActivity()).load(mLogo).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        mImageView.setImageBitmap(resource);
                                        drawRoute(new MarkerOptions()
                                                .position(mEndLocation)
                                                .icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()))
                                        );
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        drawRoute(new MarkerOptions().position(mEndLocation));
                                    }

                                    // Shared by both outcomes of the bitmap load, so the route is
                                    // drawn whether or not the logo arrives.
                                    private void drawRoute(MarkerOptions marker) {
                                        mGoogleMap.addMarker(marker);
                                        mGoogleMap.addPolyline(new PolylineOptions().color(ContextCompat.getColor(getContext(), R.color.colorAccent)).addAll(decodedPath));

                                        // The camera fits the box spanned by the leg's start and
                                        // end points, with 150 pixels of padding.
                                        LatLngBounds.Builder mLatLngBounds = new LatLngBounds.Builder();
                                        mLatLngBounds.include(new LatLng(mStartLocationLat, mStartLocationLng));
                                        mLatLngBounds.include(mEndLocation);

                                        // moveCamera jumps without animation, unlike the recenter
                                        // action.
                                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds.build(), 150));
                                        mRouteDistanceActivity.mProgressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // The error is only written to the debug log under the class name.
                            Log.d(DrivingFragment.this.getClass().getSimpleName(), ">>>Catch Exception<<< " + e.toString());
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                mRouteDistanceActivity.mProgressBar.setVisibility(View.GONE);
                // getErrorMessageFrom is given the Volley error and the fallback text "Cannot get
                // the route.".
                Toast.makeText(mRouteDistanceActivity, TesjorSuperRequest.getErrorMessageFrom(error, "Cannot get the route."), Toast.LENGTH_SHORT).show();
            }
        });
        // Adding the request starts it; Volley delivers responses on the main thread, so the
        // listeners can update views directly.
        mRequestQueue.add(mObjectRequest);
    }

    @Override
    public void onResume() {
        // The MapView must receive the fragment's lifecycle events to render and to release
        // resources; each forward is skipped while no map has been built yet.
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is saved into the same bundle that onViewCreated later passes to
        // MapView.onCreate.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

}
