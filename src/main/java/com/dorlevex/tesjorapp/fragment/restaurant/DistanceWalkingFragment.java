/*
 * Shows a walking route on a Google map, from the location stored in AppSharedPreferences to a
 * merchant's coordinates. The host must call addData before the view is created, because
 * onViewCreated builds a fresh MapView and uses mLat and mLng to request the route from the
 * Directions API through Volley. The JSON response is parsed with Gson into a DistanceModel. The
 * first leg's duration and distance fill the text view, and the decoded overview polyline and an
 * end marker carrying the merchant logo are drawn once Glide finishes. The camera is then fitted
 * to the route and the host activity's progress bar is hidden, and lifecycle calls are forwarded
 * to the MapView.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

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

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

/**
 * Acts as its own map-ready callback, click listener for the share text and the location image,
 * and my-location button listener.
 */
public class DistanceWalkingFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMyLocationButtonClickListener {

    private TextView mTextViewMin, mTextViewShare;
    private GoogleMap mGoogleMap;
    /**
     * Destination coordinates are kept as strings and pasted into the request URL unparsed, and
     * mLogo is the image source handed to Glide.
     */
    private String mLat, mLng,mLogo;
    private int mMerchantID;
    /**
     * Created per route response and read again inside the Glide callback, so the marker icon
     * shows the logo set on mImageView.
     */
    private IconGenerator mIconGenerator;
    private ImageView mImageView;
    private DistanceModel mDistanceModel;
    /**
     * Host activity, read for its mProgressBar and mLocationController fields.
     */
    private RouteDistanceActivity mRouteDistanceActivity;

    private MapView mMapView;

    /**
     * Stores what onViewCreated and the route callbacks read later, so it must run before the view
     * is built.
     */
    public void addData(String Logo, String lat, String lng, int merchantID, RouteDistanceActivity routeDistanceActivity) {
        this.mLogo = Logo;
        this.mLat = lat;
        this.mLng = lng;
        this.mMerchantID = merchantID;
        this.mRouteDistanceActivity = routeDistanceActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_distance_walking, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout mFrameLayoutWalking = (FrameLayout) view.findViewById(R.id.frame_layout_map_waling);
        mTextViewMin = (TextView) view.findViewById(R.id.text_min_walking);
        mTextViewShare = (TextView) view.findViewById(R.id.text_share_walking);
        view.findViewById(R.id.imgV_current_location_map_waling).setOnClickListener(this);
        mTextViewShare.setOnClickListener(this);

        // Clears any earlier map and destroys the old MapView, so a recreated view holds only one
        // live map that receives the saved state.
        mFrameLayoutWalking.removeAllViews();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = new MapView(getContext());
        mMapView.onCreate(savedInstanceState);
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // onMapReady runs later, so mGoogleMap may still be null while the route request is in
        // flight.
        mMapView.getMapAsync(this);
        mFrameLayoutWalking.addView(mMapView);

        // The route is requested only when both stored coordinates are non-null and non-empty.
        // Otherwise no request is made and nothing here hides the progress bar.
        if (AppSharedPreferences.getConstant(getContext()).getLatitude() != null && !AppSharedPreferences.getConstant(getContext()).getLatitude().isEmpty()
                && AppSharedPreferences.getConstant(getContext()).getLongitude() != null && !AppSharedPreferences.getConstant(getContext()).getLongitude().isEmpty()) {
            String mCurrentLocationLat = AppSharedPreferences.getConstant(getContext()).getLatitude();
            String mCurrentLocationLng = AppSharedPreferences.getConstant(getContext()).getLongitude();

            // Origin and destination are joined as "lat,lng" pairs, so stored "11.5,104.9" and a
            // merchant at "11.6,104.8" give origin=11.5,104.9&destination=11.6,104.8 with
            // mode=walking.
            String mURL = "https://maps.googleapis.com/maps/api/directions/json?origin=" + mCurrentLocationLat + "," + mCurrentLocationLng + "&destination=" + mLat + "," + mLng + "&mode=walking&key=" + getContext().getString(R.string.google_maps_key);
            requestRoute(mURL);
        }
    }

    @Override
    public void onClick(View view) {
        if (mTextViewShare == view) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // With merchant 42 the shared text is the admin base URL followed by "map/dir/42".
            share.putExtra(Intent.EXTRA_TEXT, API.getAdminBaseUrl(getContext()) + "map/dir/" + mMerchantID);
            getContext().startActivity(Intent.createChooser(share, "Share link!"));
        } else if (view.getId() == R.id.imgV_current_location_map_waling) {
            onMyLocationButtonClick();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Fixed starting view at zoom 12, replaced by the route bounds once the route is drawn.
        LatLng mLatLng = new LatLng(11.5449, 104.8922);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 12));

        // The my-location layer is turned on only when coarse location is granted. The built-in
        // button is hidden so the layout's image view takes its place.
        if (ContextCompat.checkSelfPermission(getContext(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setOnMyLocationButtonClickListener(this);
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // When the host's location controller reports GPS as unavailable, permissions are
        // requested instead of moving the camera. Otherwise, with a ready map and stored
        // coordinates, the camera zooms to 16 on them, facing north and flat.
        if (mRouteDistanceActivity != null && mRouteDistanceActivity.mLocationController != null && !mRouteDistanceActivity.mLocationController.checkGPS()) {
            mRouteDistanceActivity.mLocationController.checkPermissions();
        } else if (mGoogleMap != null && AppSharedPreferences.getConstant(getContext()).getLatitude() != null && !AppSharedPreferences.getConstant(getContext()).getLatitude().isEmpty()
                && AppSharedPreferences.getConstant(getContext()).getLongitude() != null && !AppSharedPreferences.getConstant(getContext()).getLongitude().isEmpty()) {
            CameraPosition mCameraPosition = CameraPosition.builder()
                    .target(new LatLng(Double.parseDouble(AppSharedPreferences.getConstant(getContext()).getLatitude()),
                            Double.parseDouble(AppSharedPreferences.getConstant(getContext()).getLongitude())))
                    .zoom(16).bearing(0).tilt(0)
                    .build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition), null);
        }

        // Returning false leaves the map free to also apply its default my-location behavior when
        // its own button fires.
        return false;
    }

    private void requestRoute(String url) {
        // A new Volley queue is created on every call and stopped once the request finishes.
        final RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        JsonObjectRequest mObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stopping the queue first means the listener's later work runs after the queue
                // has been shut down.
                requestQueue.stop();

                try {
                    mDistanceModel = new Gson().fromJson(response.toString(), DistanceModel.class);

                    // An empty or missing route list leaves the map and text unchanged.
                    if (mDistanceModel != null && mDistanceModel.getRoutes() != null && mDistanceModel.getRoutes().size() > 0) {

                        if (mDistanceModel.getRoutes().get(0).getLegs() != null && mDistanceModel.getRoutes().get(0).getLegs().size() > 0) {
                            String mMin = mDistanceModel.getRoutes().get(0).getLegs().get(0).getDuration().getText();
                            // A trailing "s" of the duration text is dropped, so "12 mins"
                            // with "1.0 km" shows "12 min (1.0 km)".
                            mTextViewMin.setText((mMin.endsWith("s") ? mMin.substring(0, mMin.length() - 1) : mMin) + " (" + mDistanceModel.getRoutes().get(0).getLegs().get(0).getDistance().getText() + ")");
                        }

                        // Reads the first leg again outside the leg check above, so a route with
                        // no legs throws here and ends in the catch below.
                        String encodedPath = mDistanceModel.getRoutes().get(0).getOverviewPolyline().getPoints();

                        final double mStartLocationLat = mDistanceModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLat();
                        final double mStartLocationLng = mDistanceModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLng();

                        final double mEndLocationLat = mDistanceModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLat();
                        final double mEndLocationLng = mDistanceModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLng();

                        final LatLng mEndLocation = new LatLng(mEndLocationLat, mEndLocationLng);

                        final List<LatLng> decodedPath = PolyUtil.decode(encodedPath);

                        // A null background makes the generated icon just the inflated ImageView,
                        // sized to its content.
                        mIconGenerator = new IconGenerator(getContext());

                        mImageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.map_marker, null, false);

                        mIconGenerator.setBackground(null);
                        mIconGenerator.setContentView(mImageView);

                        // The marker, polyline, camera move and progress-bar hide all wait for the
                        // logo; if it fails to load they are done with a default marker instead.
                        Glide.with(getActivity()).load(mLogo).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The bitmap must be set before makeIcon, which renders the view's
                                // current content into the marker image.
                                mImageView.setImageBitmap(resource);

                                drawRoute(new MarkerOptions().position(mEndLocation).icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon())));
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                drawRoute(new MarkerOptions().position(mEndLocation));
                            }

                            // Shared by both Glide outcomes so that the success and failure paths
                            // draw the same polyline and camera move, differing only in the
                            // marker.
                            private void drawRoute(MarkerOptions marker) {
                                mGoogleMap.addMarker(marker);

                                // The decoded polyline is drawn in the app's accent color.
                                mGoogleMap.addPolyline(new PolylineOptions().color(ContextCompat.getColor(getContext(), R.color.colorAccent)).addAll(decodedPath));

                                // The bounds hold only the leg's start and end points, so a route
                                // bulging beyond them can be partly off screen.
                                LatLngBounds.Builder mLatLngBounds = new LatLngBounds.Builder();
                                mLatLngBounds.include(new LatLng(mStartLocationLat, mStartLocationLng));
                                mLatLngBounds.include(mEndLocation);

                                // Leaves 150 pixels of padding on each side of the bounds.
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds.build(), 150));

                                mRouteDistanceActivity.mProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception during parsing or setup is only logged. The text, map and
                    // progress bar stay as they were.
                    Log.d(DistanceWalkingFragment.this.getClass().getSimpleName(), ">>>Catch Exception<<< " + e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the queue is stopped, the progress bar is hidden
                // and a toast shows the message from TesjorSuperRequest.getErrorMessageFrom, given
                // "Cannot get the route." as its default.
                Log.i("data", error.toString());
                requestQueue.stop();
                mRouteDistanceActivity.mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mRouteDistanceActivity, TesjorSuperRequest.getErrorMessageFrom(error, "Cannot get the route."), Toast.LENGTH_SHORT).show();
            }
        });

        // Adding the request to the queue starts it, and both listeners run later.
        requestQueue.add(mObjectRequest);
    }

    @Override
    public void onResume() {
        // The MapView must get each lifecycle call itself, since it is created in code rather than
        // hosted by a map fragment.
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
        // The map is paused before the fragment's own pause.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map writes its state into the same bundle that onViewCreated later passes to the new
        // MapView's onCreate.
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public View setView() {
        // The layout is inflated in onCreateView, and this method returns null.
        return null;
    }
}
