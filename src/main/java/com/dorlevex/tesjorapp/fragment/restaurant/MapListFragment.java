/*
 * Shows merchants from a list request as clustered markers on a Google map and, when a marker is
 * tapped, a header card with actions for that merchant. onCreateView builds a fresh MapView whose
 * onMapReady installs the cluster manager and listeners; merchant data fetched through the static
 * loadNearByMerchantList is drawn at once if the map is ready, or parked in tmpData and drawn by
 * onMapReady. A marker tap records the item, the map moves, and onCameraIdle copies the item's
 * fields into tags on the banner view, which every header button reads at click time. Camera
 * centering comes from realtime location callbacks, coordinates stored in preferences and
 * visibility changes, and map lifecycle calls are forwarded to the MapView and any open street
 * viewer.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.RouteDistanceActivity;
import com.dorlevex.tesjorapp.activities.ThreeSixZeroPlayerActivity;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.requesters.GetListMerchantsRequest;
import com.dorlevex.tesjorapp.services.map.LocationController;
import com.dorlevex.tesjorapp.services.map.MapStreetViewer;
import com.dorlevex.tesjorapp.services.map.MarkerMapRender;
import com.dorlevex.tesjorapp.services.map.model.MarkerMapModel;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.TesjorAnimationUtil;
import com.dorlevex.tesjorapp.utils.customfonts.AutoResizeTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapListFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, Response.Listener, Response.ErrorListener, View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private GoogleMap mMap;
    private MapView mMapView;
    private ClusterManager<MarkerMapModel> mClusterManager;
    /**
     * Kept from onCreateView so a street viewer opened later can be created with the same saved
     * state.
     */
    private Bundle mSavedInstanceState;
    /**
     * Set only by getNewInstance; the static loader works on whichever instance was created last
     * and does nothing while none exists.
     */
    private static MapListFragment INSTANCE;
    /**
     * These three are static, so they point at the views of the most recently created fragment
     * view and are shared across instances.
     */
    public static View ivMapVideo;
    public static FrameLayout mMapContainer;
    public static MapStreetViewer mMapStreetViewer;
    private ProgressBar mProgressBar;
    private Location mLocation;
    private AutoResizeTextView mTextViewTotalRes;
    /**
     * Marker currently treated as selected; animate(false) clears it, so a tap on the same marker
     * after the header was hidden counts as a new selection.
     */
    private MarkerMapModel tmpClick;
    /**
     * Latches after the first realtime location fix so later fixes don't keep recentering; reset
     * when the location button finds GPS unavailable.
     */
    private boolean isInitCamera = false;
    /**
     * Last value from setUserVisibleHint; camera animation to a location only runs while this is
     * true.
     */
    private boolean mMenuVisible;
    /**
     * Coordinates as strings read from preferences by the location button; when both are
     * non-empty, initCamera() uses them instead of the last fix.
     */
    private String mSLatitude, mSLongitude;
    /**
     * Created once and reused by every load, so settings made on it carry over between calls.
     */
    private GetListMerchantsRequest mListMerchantMarker;
    /**
     * Merchant data received before the cluster manager existed; onMapReady replays it and
     * displayMerchantMarker clears it after drawing.
     */
    private JSONArray tmpData;
    private View mBanner;
    /**
     * Marker tapped but not yet shown in the header; the cluster manager's onCameraIdle consumes
     * it and sets it back to null.
     */
    private MarkerMapModel lastMarkerClick;

    /**
     * Replaces the shared instance, so later static loads target the fragment returned here.
     */
    public static MapListFragment getNewInstance() {
        INSTANCE = new MapListFragment();
        return INSTANCE;
    }

    public static MapListFragment getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads markers from outside the fragment: shows the progress bar, falls back to the "POF"
     * transaction type when none is given, starts the request and hides any open header.
     */
    public static void loadNearByMerchantList(Context context, String trantype, String menuType) {
        MapListFragment mf = MapListFragment.getInstance();
        if (mf != null) {
            if (mf.mProgressBar != null) {
                mf.mProgressBar.setVisibility(View.VISIBLE);
            }
            if (trantype == null)
                trantype = "POF";
            mf.loadMerchantMarker(context, trantype, menuType);
            mf.animate(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the current-location image is wired here; the map's own location button is turned
        // off in initCamera.
        if (v.getId() == R.id.imgV_current_location_map) {
            onMyLocationButtonClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        View mView = inflater.inflate(R.layout.fragment_map_list, container, false);
        mTextViewTotalRes = (AutoResizeTextView) mView.findViewById(R.id.text_total_res_map);
        ImageView mImageViewCurrentLocation = (ImageView) mView.findViewById(R.id.imgV_current_location_map);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        ivMapVideo = mView.findViewById(R.id.iv_st_video360);
        // Empty-provider location with latitude and longitude 0, which initCamera(Location) skips
        // until a real fix or stored coordinates arrive.
        mLocation = new Location("");
        mMapContainer = (FrameLayout) mView.findViewById(R.id.map_container);
        // Clears whatever the container held from an earlier view, including a street viewer added
        // over the map.
        mMapContainer.removeAllViews();
        // A MapView from a previous onCreateView is destroyed before it is replaced.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = new MapView(getContext());
        // MapView needs its lifecycle forwarded by hand, starting with onCreate here; the
        // overrides below pass on resume, pause, low memory, save and destroy.
        mMapView.onCreate(savedInstanceState);
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Map setup continues asynchronously in onMapReady.
        mMapView.getMapAsync(this);
        mMapContainer.addView(mMapView);
        mImageViewCurrentLocation.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBanner = view.findViewById(R.id.merchant_banner_layout);
        // Reads the ids and texts that onCameraIdle stored as tags on this view; the Integer casts
        // need those tags to be present.
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = RestaurantDetailActivity.getNewIntent(
                        getContext(),
                        (Integer) v.getTag(R.id.brand_id),
                        (Integer) v.getTag(R.id.merchant_id),
                        -1, null
                );
                intent.putExtra("Name", (String) v.getTag(R.id.merchant_name));
                intent.putExtra("Logo", (String) v.getTag(R.id.merchant_logo_url));
                intent.putExtra("Banner", (String) v.getTag(R.id.merchant_banner_url));
                // The selected transaction type is the tag of a radio group in the hosting
                // activity and is passed on as a string.
                View radioGroupCard = ((Activity) getContext()).findViewById(R.id.transaction_type_radio_group_card);
                intent.putExtra("transaction_type_cd", radioGroupCard.getTag().toString());
                // On API 23 and up the banner and radio group animate as shared elements named
                // "ResItem" and "radioGroupCard"; both paths use request code 200.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityOptions mActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                            (Activity) getContext(),
                            Pair.create(v, "ResItem"),
                            Pair.create(radioGroupCard, "radioGroupCard")
                    );
                    ((Activity) v.getContext()).startActivityForResult(intent, 200, mActivityOptions.toBundle());
                } else {
                    ((Activity) v.getContext()).startActivityForResult(intent, 200);
                }
            }
        });
    }

    /**
     * Centers the camera on the first non-null fix only, keeping a copy in mLocation for later
     * initCamera() calls; the type argument is not read.
     */
    public void onRealTimeUpdateLocationCallBack(Object type, Location location) {
        if (location != null && !isInitCamera) {
            isInitCamera = true;
            mLocation = new Location(location);
            initCamera(mLocation);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mMenuVisible = isVisibleToUser;
        // Each time the fragment becomes visible, permissions are checked again and the camera
        // goes to the known location, which only happens once the map is ready.
        if (mMenuVisible) {
            LocationController.getInstance(getContext()).checkPermissions();
            initCamera();
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.mMap = googleMap;
        // Starting view at fixed coordinates and zoom 12 until a location is known.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.544900, 104.892200), 12));

        // The anonymous subclass hooks camera idle, which follows the camera move started by a
        // marker tap, to fill and show the header for the tapped marker.
        mClusterManager = new ClusterManager<MarkerMapModel>(getContext(), mMap) {
            @Override
            public void onCameraIdle() {
                super.onCameraIdle();
                if (lastMarkerClick != null) {
                    // Tags carry the merchant data to the banner, route, street view and video
                    // listeners, which read them when clicked rather than when created.
                    mBanner.setTag(R.id.brand_id, lastMarkerClick.getBrandId());
                    mBanner.setTag(R.id.merchant_id, lastMarkerClick.getId());
                    mBanner.setTag(R.id.merchant_name, lastMarkerClick.getName());
                    mBanner.setTag(R.id.merchant_banner_url, lastMarkerClick.getBannerURL());
                    mBanner.setTag(R.id.merchant_logo_url, lastMarkerClick.getLogoURL());
                    mBanner.setTag(R.id.merchant_latitude, lastMarkerClick.getPosition().latitude);
                    mBanner.setTag(R.id.merchant_longitude, lastMarkerClick.getPosition().longitude);
                    mBanner.setTag(R.id.merchant_videoid, lastMarkerClick.getVideoId());
                    displayHeaderMarker();
                    // Shows the header after 200 ms; lastMarkerClick is cleared right away so
                    // later camera idles don't show it again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animate(true);
                        }
                    }, 200);
                    lastMarkerClick = null;
                }
            }
        };
        mClusterManager.setRenderer(new MarkerMapRender(getContext(), mMap, mClusterManager));
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MarkerMapModel>() {
            @Override
            public boolean onClusterItemClick(MarkerMapModel markerMapModel) {
                // Taps on the selected marker are ignored. A different marker first hides the open
                // header, which also nulls tmpClick, then becomes both the pending and the
                // selected marker. Returning false lets the default marker handling run, whose
                // camera move ends in onCameraIdle.
                if (tmpClick == null || (tmpClick != markerMapModel)) {
                    if (tmpClick != markerMapModel)
                        animate(false);
                    lastMarkerClick = markerMapModel;
                    tmpClick = markerMapModel;
                }
                return false;
            }
        });
        // The cluster manager must receive camera-idle and marker-click events to recluster on
        // zoom and to dispatch item clicks.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);

        mMap.setOnMyLocationButtonClickListener(this);

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                animate(false);
            }
        });
        // Panning hides the header, but not while a tapped marker is pending, since the camera
        // then moves toward it before idling.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (lastMarkerClick == null)
                    animate(false);
            }
        });
        // The map may become ready after data or a location already arrived, so both are applied
        // here.
        initCamera();
        if (tmpData != null)
            displayMerchantMarker(tmpData);
    }

    /**
     * Clears existing markers only once the map exists, then asks for up to 10000 merchants from
     * offset 0 in one request. A menu category is applied only when non-empty, and since the
     * request object is reused, a category set by an earlier call stays set.
     */
    private void loadMerchantMarker(Context context, String trantype, String menuTypeCd) {
        if (mMap != null && mClusterManager != null) {
            mMap.clear();
            mClusterManager.clearItems();
        }
        if (mListMerchantMarker == null)
            mListMerchantMarker = new GetListMerchantsRequest(context);
        mListMerchantMarker.setCheckLocation(true);
        mListMerchantMarker.setTransactionTypeCd(trantype);
        if (menuTypeCd != null && !menuTypeCd.isEmpty())
            mListMerchantMarker.setMenuCategoryCd(menuTypeCd);
        mListMerchantMarker.setLimit(10000);
        mListMerchantMarker.setOffset(0);
        mListMerchantMarker.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the progress bar is hidden; existing markers were already
                // cleared.
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }
        });
        mListMerchantMarker.execute(
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Responses arriving after the fragment detached are dropped.
                        if (getContext() != null)
                            displayMerchantMarker(response.optJSONArray("data"));
                    }
                }
        );
    }

    private void displayMerchantMarker(JSONArray data) {
        // Kept until the cluster manager exists; with the manager present the data is drawn right
        // away and then cleared.
        tmpData = data;
        if (mClusterManager != null) {
            // The count label shows the number of entries received, e.g. 37 entries give "37".
            if (mTextViewTotalRes != null)
                mTextViewTotalRes.setText(data.length() + "");
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
            animate(false);
            for (int i = 0; i < tmpData.length(); i++) {
                JSONObject mMarkerData = tmpData.optJSONObject(i);
                // Each entry builds a MarkerMapModel from its JSON and is handed the cluster
                // manager; the model is not kept here.
                new MarkerMapModel(getContext(), mClusterManager, mMarkerData);
            }
            tmpData = null;
        }
    }

    /**
     * Fills the header from lastMarkerClick, so it must run before that field is cleared, and
     * rebinds the action buttons on every call.
     */
    private void displayHeaderMarker() {
        // The banner loads through Glide with the default banner image as both placeholder and
        // error fallback.
        Glide.with(getContext())
                .load(lastMarkerClick.getBannerURL())
                .placeholder(R.mipmap.bg_default_banner_s)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.bg_default_banner_s)
                .into((ImageView) getView().findViewById(R.id.imageView_banner_item_map));
        ((ImageView) getView().findViewById(R.id.imageView_logo_item_map)).setImageBitmap(lastMarkerClick.getBitmapLogo());
        ((TextView) getView().findViewById(R.id.text_name_item_map)).setText(lastMarkerClick.getName());

        // The route screen gets the merchant's logo, coordinates and name as strings, with the id
        // cast back from its tag.
        getView().findViewById(R.id.imageView_map_Distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteDistanceActivity.launch(getContext(),
                        String.valueOf(mBanner.getTag(R.id.merchant_logo_url)),
                        String.valueOf(mBanner.getTag(R.id.merchant_latitude)),
                        String.valueOf(mBanner.getTag(R.id.merchant_longitude)),
                        (Integer) mBanner.getTag(R.id.merchant_id),
                        String.valueOf(mBanner.getTag(R.id.merchant_name))
                );
            }
        });

        // Street view opens on top of the map inside the same container at the merchant's
        // coordinates, created with the saved state kept from onCreateView; a preference records
        // the mode and the floating 360 icon is shown.
        getView().findViewById(R.id.imageView_map_streetView).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animate(false);
                        // Coordinates were stored as boxed doubles, so they are cast back to
                        // Double.
                        LatLng mLatLng = new LatLng((Double) mBanner.getTag(R.id.merchant_latitude), (Double) mBanner.getTag(R.id.merchant_longitude));
                        mMapStreetViewer = new MapStreetViewer(getContext(), mLatLng);
                        mMapStreetViewer.onCreate(mSavedInstanceState);
                        mMapContainer.addView(mMapStreetViewer);
                        AppSharedPreferences.getConstant(getContext()).setMapStatus("StreetView");
                        ivMapVideo.setVisibility(View.VISIBLE);
                    }
                });

        // The 360 video icon is hidden when the stored video id prints as an empty string.
        if (String.valueOf(mBanner.getTag(R.id.merchant_videoid)).isEmpty())
            getView().findViewById(R.id.iv_video360).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.iv_video360).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.iv_video360).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreeSixZeroPlayerActivity.launch(getContext(),
                        String.valueOf(mBanner.getTag(R.id.merchant_videoid)));
            }
        });
        // The floating icon shown with street view launches the same video as the header icon.
        ivMapVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreeSixZeroPlayerActivity.launch(getContext(),
                        String.valueOf(mBanner.getTag(R.id.merchant_videoid)));
            }
        });
    }

    /**
     * Moves the camera to zoom 13, north-up and flat, only when both coordinates are above 0 and
     * the fragment is visible; a location at 0,0 such as the initial empty one, or with any
     * negative coordinate, leaves the camera alone. The my-location layer is enabled when coarse
     * location is granted, with the map's own button turned off.
     */
    private void initCamera(Location location) {
        if (mMap != null) {
            if (location.getLatitude() > 0 && location.getLongitude() > 0) {
                CameraPosition mCameraPosition = CameraPosition.builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(13)
                        .bearing(0)
                        .tilt(0)
                        .build();
                if (mMenuVisible)
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition), null);
            }
            if (getContext() != null &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Map type and traffic are set on every call, even when the camera does not move.
            mMap.setTrafficEnabled(true);
        }
    }

    /**
     * Stored coordinates, when both are present, overwrite mLocation before centering; a
     * non-numeric string makes parseDouble throw NumberFormatException.
     */
    private void initCamera() {
        if (mMap != null) {
            if (mSLatitude != null && !mSLatitude.isEmpty() && mSLongitude != null &&
                    !mSLongitude.isEmpty()) {
                mLocation.setLatitude(Double.parseDouble(mSLatitude));
                mLocation.setLongitude(Double.parseDouble(mSLongitude));
                initCamera(mLocation);
            } else
                initCamera(mLocation);
        }
    }

    @Override
    public void onResponse(Object response) {

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onErrorResponse(VolleyError error) {
        hasOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Glide requests for the activity follow the fragment's start and stop.
        Glide.with(getActivity()).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Glide.with(getActivity()).onStop();
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }

        // An open street viewer gets the same lifecycle calls as the MapView.
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onDestroy();
        }

        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public View setView() {
        return null;
    }

    @Override
    public void onLowMemory() {
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onLowMemory();
        }
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
        super.onLowMemory();
        Glide.with(getActivity()).onLowMemory();
    }

    @Override
    public void onPause() {
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onPause();
        }
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }

        if (mMapStreetViewer != null) {
            mMapStreetViewer.onSaveInstanceState(outState);
        }
    }

    /**
     * Called from the location image, since the map's button is disabled. Without GPS it resets
     * the first-fix latch so the next realtime fix recenters, and requests permissions; otherwise
     * it centers on the coordinates stored in preferences at zoom 13 and keeps them for
     * initCamera().
     */
    @Override
    public boolean onMyLocationButtonClick() {
        if (!LocationController.getInstance(getContext()).checkGPS()) {
            isInitCamera = false;
            LocationController.getInstance(getContext()).checkPermissions();
        } else {
            mSLatitude = AppSharedPreferences.getConstant(getContext()).getLatitude();
            mSLongitude = AppSharedPreferences.getConstant(getContext()).getLongitude();
            // Empty stored coordinates skip the camera move; returning false leaves the map's
            // default location-button handling in place.
            if (mMap != null && !mSLatitude.isEmpty() && !mSLongitude.isEmpty()) {
                CameraPosition mCameraPosition = CameraPosition.builder()
                        .target(new LatLng(Double.parseDouble(mSLatitude), Double.parseDouble(mSLongitude)))
                        .zoom(13)
                        .bearing(0)
                        .tilt(0)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition), null);
            }
        }
        return false;
    }

    /**
     * Shows or hides the marker header. Hiding clears tmpClick, starts the scale-out and removes
     * both layouts from view after 200 ms, the same delay used before showing. Exceptions, such as
     * from getView() returning null before or after the view exists, are only logged.
     */
    private void animate(boolean isShow) {
        try {
            if (isShow) {
                getView().findViewById(R.id.marker_main_layout).setVisibility(View.VISIBLE);
                TesjorAnimationUtil.AnimateScaleInMapHeader(getContext(), getView().findViewById(R.id.marker_layout));
            } else {
                tmpClick = null;
                TesjorAnimationUtil.AnimateScaleOutMapHeader(getContext(), getView().findViewById(R.id.marker_layout));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone by the time the delayed hide runs.
                        View view = getView();
                        if (view == null)
                            return;
                        view.findViewById(R.id.marker_main_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.marker_layout).setVisibility(View.GONE);
                    }
                }, 200);
            }
        } catch (Exception e) {
            Log.d(TAG, ">>>Catch Exception<<< " + e.toString());
        }
    }
}
