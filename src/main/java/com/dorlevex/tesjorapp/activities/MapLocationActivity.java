/*
 * Lets the user pick a delivery location on a Google map and returns it to the calling activity.
 * launchForResult passes in a start point, an address, and brand and merchant ids. When the
 * LocationController reports a fix, getBrandLocation drops a draggable marker and fetches the
 * delivery zones, each becoming a ZoneItem that draws its radius circle. A map tap, marker drag,
 * marker tap or the use-current button moves the shared latLng and tmpMarker, then runs
 * showDialogLocation, which opens the edit dialog only inside a zone; a place search just moves
 * the marker. The dialog's OK callback returns latLng, name and address.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.dialog.EditLocationDialog;
import com.dorlevex.tesjorapp.interfaces.EditLocationDialogInterface;
import com.dorlevex.tesjorapp.interfaces.LocationUpdaterInterface;
import com.dorlevex.tesjorapp.model.requesters.GetBrandDeliveryZone;
import com.dorlevex.tesjorapp.services.map.LocationController;
import com.dorlevex.tesjorapp.services.map.MarkerMapRenderRadius;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapLocationActivity extends BaseActivity implements OnMapReadyCallback,
        LocationUpdaterInterface,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener,
        EditLocationDialogInterface,
        GoogleMap.OnMyLocationButtonClickListener {

    /**
     * Intent extra keys used both for the start values read in onCreate and for the result built
     * in btnOkCallBack, so callers read the result back with the same constants.
     */
    public static final String LAT = "lat";
    public static final String LONG = "long";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";

    /**
     * Set only in onMapReady; getBrandLocation and every marker step use it, so the map must be
     * ready before the first location callback arrives.
     */
    private GoogleMap gMap;
    private LocationController mLocationController;
    private CardView cardSearch;
    private TextView tvSearch;
    /**
     * The single pick marker: each selection path removes the old one before adding a new one, and
     * showDialogLocation measures zone distance from its position.
     */
    private Marker tmpMarker;
    /**
     * latLng is the chosen point that gets returned; current is the last device fix, used by the
     * use-current button and set to (0,0) when the fix is null.
     */
    private LatLng latLng = null, current = null;
    private ClusterManager<ZoneItem> mClusterManager;
    private String name, fullAddress;
    /**
     * Zones from the latest response, cleared on each getBrandLocation call; while empty,
     * showDialogLocation skips the zone check.
     */
    private List<ZoneItem> items = new ArrayList<>();

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        mLocationController = new LocationController(this);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.X);

        LinearLayout llUseCurrent = (LinearLayout) findViewById(R.id.ll_useCurrent);
        llUseCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until onLocationCallBack has stored a fix.
                if (current != null) {
                    latLng = current;
                    if (tmpMarker != null) {
                        tmpMarker.remove();
                    }

                    tmpMarker = gMap.addMarker(new MarkerOptions()
                            .position(current)
                            .draggable(true)
                    );

                    // A 1 ms animation, so the camera jumps almost at once to zoom 17.
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current, 17), 1, null);

                    showDialogLocation("");
                }
            }
        });

        cardSearch = (CardView) findViewById(R.id.card_Search);
        tvSearch = (TextView) findViewById(R.id.tv_Search);
        cardSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The search card is hidden while the place picker is open and shown again in
                    // onActivityResult under request code 300, or right here if the picker cannot
                    // be built.
                    cardSearch.setVisibility(View.GONE);
                    Intent topInt = new PlaceAutocomplete.IntentBuilder(2)
                            .build(MapLocationActivity.this);
                    startActivityForResult(topInt, 300);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    cardSearch.setVisibility(View.VISIBLE);
                    Toast.makeText(MapLocationActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        });

        double lat = getIntent().getDoubleExtra(LAT, 0);
        double lng = getIntent().getDoubleExtra(LONG, 0);
        name = getIntent().getStringExtra(NAME);
        fullAddress = getIntent().getStringExtra(ADDRESS);

        // A zero in either coordinate counts as no start point: latLng stays null and the first
        // device fix fills it in. For example lat 0, lng 12.5 is ignored.
        if (lat != 0 && lng != 0) {
            latLng = new LatLng(lat, lng);
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Registers this activity for onLocationCallBack, which in turn drives getBrandLocation.
        mLocationController.setLocationUpdateListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Permission checking is delegated to the controller, whose result comes back through
        // onRequestPermissionsResult and onUserPermissionLocation.
        mLocationController.checkPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLocationController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocationController.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocationController.onResume();
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void startActivityAnimationMain() {
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-down transition after the activity starts finishing.
        startActivityAnimationMain();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapClickListener(this);
        gMap = googleMap;
        // The cluster manager needs gMap, so it is built here rather than in onCreate.
        mClusterManager = new ClusterManager<ZoneItem>(this, gMap) {
            @Override
            public void onCameraIdle() {
                super.onCameraIdle();
            }
        };

        mClusterManager.setRenderer(new MarkerMapRenderRadius(this, gMap, mClusterManager));

        // Returning false lets the map's default marker handling run after a cluster item is
        // clicked.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ZoneItem>() {
            @Override
            public boolean onClusterItemClick(ZoneItem markerMapModel) {
                return false;
            }
        });

        gMap.setOnCameraIdleListener(mClusterManager);
        // getBrandLocation later installs its own marker click listener, which replaces this one.
        gMap.setOnMarkerClickListener(mClusterManager);

        gMap.setOnMyLocationButtonClickListener(this);
    }

    @Override
    public void onRealTimeUpdateLocationCallBack(Object caller, Location location) {

    }

    @Override
    public void onLocationCallBack(Object caller, Location location) {
        // The my-location layer is turned on only with fine-location permission granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gMap.setMyLocationEnabled(true);
        }

        if (location != null) {
            current = new LatLng(location.getLatitude(), location.getLongitude());
            // A start point from the intent, or one already chosen, is kept; only a null latLng
            // takes the device position. With no fix both fall back to (0,0).
            if (latLng == null)
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            current = new LatLng(0, 0);
            if (latLng == null)
                latLng = new LatLng(0, 0);
        }

        // Each location callback clears and rebuilds the map and refetches zones, so a chosen
        // point survives only through latLng.
        getBrandLocation();
    }

    @Override
    public void onUserPermissionLocation(boolean isPermitted) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The parameter shadows the field, hence the this. prefix.
        this.latLng = latLng;
        if (tmpMarker != null) {
            tmpMarker.remove();
        }

        tmpMarker = gMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(true)
        );

        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), 1000, null);
        showDialogLocation("");
    }

    @Override
    public void btnOkCallBack(String name, String fullAddress) {
        // Only the chosen point comes from this activity; the name and address come from the
        // dialog's callback arguments, not from the fields read in onCreate.
        Intent intent = new Intent().putExtra(LAT, this.latLng.latitude)
                .putExtra(LONG, this.latLng.longitude)
                .putExtra(NAME, name)
                .putExtra(ADDRESS, fullAddress);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Copies the dropped position into latLng; showDialogLocation then reads the same point
        // from tmpMarker.
        this.latLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        showDialogLocation("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mLocationController.onRequestPermissionsResultCallBack(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The controller sees every result first; request code 300 is the place search started
        // from the search card.
        mLocationController.onActivityResultCallBack(requestCode, resultCode, data);
        switch (requestCode) {
            case 300:
                cardSearch.setVisibility(View.VISIBLE);
                if (resultCode == RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    if (place != null) {
                        // Only the marker and camera move after a search; the zone check runs when
                        // the user taps or drags the marker.
                        tvSearch.setText(place.getName());
                        latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);

                        if (tmpMarker != null) {
                            tmpMarker.remove();
                        }

                        tmpMarker = gMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .draggable(true)
                        );

                        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), 1000, null);
                    } else {
                        // A null place clears the search text and leaves the marker where it was.
                        tvSearch.setText("");
                    }
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(this, data);
                    Toast.makeText(this, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    public static void launchForResult(Context context, String name, String fullAddress, double lat, double lon, int requestCode, int brandId, int merchantId) {
        // brand_id and merchant_id are read back in getBrandLocation with 0 as the default. The
        // context must be an AppCompatActivity, or the cast below throws ClassCastException.
        Intent intent = new Intent(context, MapLocationActivity.class)
                .putExtra(LAT, lat)
                .putExtra(LONG, lon)
                .putExtra(NAME, name)
                .putExtra("merchant_id", merchantId)
                .putExtra("brand_id", brandId)
                .putExtra(ADDRESS, fullAddress);

        ((AppCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the edit dialog pre-filled with fullAddress when the marker lies inside any zone, and
     * stops at the first match. With no zones loaded it opens the dialog without checking. Any
     * exception is shown as a toast.
     */
    public void showDialogLocation(String fullAddress) {
        try {
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    Location locationCurrent = new Location("current");
                    locationCurrent.setLatitude(tmpMarker.getPosition().latitude);
                    locationCurrent.setLongitude(tmpMarker.getPosition().longitude);

                    Location locationMerchant = new Location("merchant");
                    locationMerchant.setLatitude(items.get(i).getLat());
                    locationMerchant.setLongitude(items.get(i).getLng());

                    // distanceTo gives meters, matching the circle radius, which ZoneItem sets in
                    // meters.
                    float dist = locationCurrent.distanceTo(locationMerchant);
                    // The 20 m margin means the point must sit at least 20 m inside the edge. With
                    // a 2000 m circle, a point 1985 m away becomes 2005 and is rejected; one 1970
                    // m away becomes 1990 and passes.
                    dist += 20; //Add 20 units to nearest possible radius

                    if (dist < items.get(i).getCircle().getRadius()) {
                        EditLocationDialog.newInstance(fullAddress, false).setCallBack(this).show(getFragmentManager(), "edit_location");
                        return;
                    }
                }
                // No delivery zone contains the selected location
                TesjorAlertDialog.with(this, "Sorry! Your selected location seems to be outside delivery zone. Please select another one.")
                        .setButtonOk()
                        .showDialog();
            } else {
                EditLocationDialog.newInstance(fullAddress, false).setCallBack(this).show(getFragmentManager(), "edit_location");
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void getBrandLocation() {
        if (gMap != null && mClusterManager != null) {
            // Clearing the map removes every circle and marker, old tmpMarker included, so the
            // zones are redrawn from scratch by the new ZoneItems.
            gMap.clear();
            mClusterManager.clearItems();
        }
        items.clear();

        // The new marker stands at latLng, which onLocationCallBack has set before this call.
        tmpMarker = gMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(true)
        );

        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), 1, null);
        gMap.setOnMarkerDragListener(this);
        // Tapping a marker reruns the zone check and returns true, which stops the map's default
        // marker behavior.
        gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showDialogLocation("");
                return true;
            }
        });

        GetBrandDeliveryZone getZone = new GetBrandDeliveryZone(this);
        getZone.setBrandId(getIntent().getIntExtra("brand_id", 0));
        getZone.setMerchantId(getIntent().getIntExtra("merchant_id", 0));
        getZone.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the raw response body when the server answered, otherwise the error's
                // message.
                String message = error.networkResponse != null
                        ? new String(error.networkResponse.data)
                        : String.valueOf(error.getMessage());
                Toast.makeText(MapLocationActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }).execute(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    // Each ZoneItem draws its circle as it is built, so items and the circles stay
                    // in step; a null entry from optJSONObject is passed on unchanged.
                    items.add(new ZoneItem(MapLocationActivity.this, mClusterManager, response.optJSONObject(i)));
                }

                if (items.size() == 0) {
                    Toast.makeText(MapLocationActivity.this, "No Delivery Zone.", Toast.LENGTH_SHORT).show();
                }

                // A non-empty starting address means an existing location is being edited, so the
                // dialog opens pre-filled as soon as the zones have loaded.
                if (fullAddress != null && !fullAddress.isEmpty()) {
                    showDialogLocation(fullAddress);
                }
            }
        });
    }

    /**
     * Inner class because its constructor draws the circle on the outer activity's gMap; the zone
     * check reads its center and circle.
     */
    public class ZoneItem implements ClusterItem {

        private int id;
        private String name;
        private String logo;
        private double lat, lng, radius;
        private Circle circle;
        private Bitmap mBitmapLogo;
        private ClusterManager<ZoneItem> mClusterManager;
        private int brandId;

        public ZoneItem(Context context, ClusterManager<ZoneItem> mClusterManager, JSONObject data) {
            this.mClusterManager = mClusterManager;

            this.setId(data.optInt("id"));
            this.setName(data.optString("legal_name"));
            this.setLogo(data.optString("logo_file_name"));
            this.setLat(data.optDouble("latitude"));
            this.setLng(data.optDouble("longitude"));
            this.setRadius(data.optDouble("radius"));

            // The JSON radius is multiplied by 1000 to give meters, so 1.5 becomes a 1500 m
            // circle.
            CircleOptions circleOptions = new CircleOptions()
                    .center(getPosition())
                    .radius(getRadius() * 1000) // In meters
                    .fillColor(Color.parseColor("#10009fda"))
                    .strokeColor(Color.parseColor("#60009fda"))
                    .strokeWidth(5);

            this.setCircle(gMap.addCircle(circleOptions));

            Glide.with(context)
                    .load(this.getLogo())
                    .asBitmap()
                    .error(R.mipmap.ic_default_map)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The item joins the cluster only once a logo bitmap, or the default
                            // icon if that fails, arrives. Its circle is already on the map and it
                            // is already counted in items, so the zone check does not wait for the
                            // image.
                            ZoneItem.this.setmBitmapLogo(resource);
                            if (ZoneItem.this.mClusterManager != null) {
                                ZoneItem.this.mClusterManager.addItem(ZoneItem.this);
                                ZoneItem.this.mClusterManager.cluster();
                            } else {
                                Log.w("ClusterManager", "ClusterManager is null");
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On failure the bundled default icon is decoded and handed to
                            // onResourceReady, so the item still joins the cluster.
                            onResourceReady(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_map), null);
                        }
                    });
        }

        public Circle getCircle() {
            return circle;
        }

        public void setCircle(Circle circle) {
            this.circle = circle;
        }

        public Bitmap getmBitmapLogo() {
            return mBitmapLogo;
        }

        public void setmBitmapLogo(Bitmap mBitmapLogo) {
            this.mBitmapLogo = mBitmapLogo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getRadius() {
            return radius;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }

        @Override
        public LatLng getPosition() {
            // A new LatLng is built on each call from the stored latitude and longitude.
            return new LatLng(getLat(), getLng());
        }

        @Override
        public String getTitle() {
            // Null title and snippet leave the item without info window text.
            return null;
        }

        @Override
        public String getSnippet() {
            return null;
        }

        public int getBrandId() {
            return brandId;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }
    }
}
