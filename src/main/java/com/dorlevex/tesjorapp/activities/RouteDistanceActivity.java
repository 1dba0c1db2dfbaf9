/*
 * Shows route and distance pages for one merchant in a tabbed pager. Its RouteDistanceAdapter
 * receives a map-sized logo, latitude, longitude and merchant id taken from the launch extras. The
 * activity owns a LocationController: it creates it with itself as the listener, clears its cache
 * on create and destroy, and forwards lifecycle, activity-result and permission-result callbacks
 * to it. Once the window is attached it asks the controller to check permissions. A granted
 * permission shows the progress bar, and each one-shot location re-sets the adapter so the pages
 * rebuild, while real-time updates are ignored.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.adapter.restaurant.RouteDistanceAdapter;
import com.dorlevex.tesjorapp.interfaces.LocationUpdaterInterface;
import com.dorlevex.tesjorapp.services.map.LocationController;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;

public class RouteDistanceActivity extends BaseActivity implements LocationUpdaterInterface {

    private ViewPager mViewPager;
    private RouteDistanceAdapter mRouteDistanceAdapter;
    public ProgressBar mProgressBar;
    public LocationController mLocationController;

    /**
     * Coordinates travel as strings, and onCreate reads merchantID with a default of 0 if it is
     * absent.
     */
    public static void launch(Context mContext, @NonNull String logo, @NonNull String lat, @NonNull String lng, int merchantID, @NonNull String name) {
        Intent mIntent = new Intent(mContext, RouteDistanceActivity.class);
        mIntent.putExtra("logo", logo);
        mIntent.putExtra("lat", lat);
        mIntent.putExtra("lng", lng);
        mIntent.putExtra("merchantID", merchantID);
        mIntent.putExtra("name", name);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_distance);
        mLocationController = new LocationController(this);
        mLocationController.setLocationUpdateListener(this);
        // Clearing here and again in onDestroy brackets this screen's use of the controller's
        // cached location.
        mLocationController.clearLocationCache();

        TextView mTextViewName = (TextView) findViewById(R.id.text_name_toolbar);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout_route);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_route);
        mProgressBar = (ProgressBar) findViewById(R.id.dis_progressbar);
        mRouteDistanceAdapter = new RouteDistanceAdapter(getSupportFragmentManager(), this);
        // The adapter gets its data before being attached to the pager, and the logo URL is
        // converted to its map size first.
        mRouteDistanceAdapter.addData(ImageSizeSML.toMapSize(getIntent().getStringExtra("logo")), getIntent().getStringExtra("lat"), getIntent().getStringExtra("lng"), getIntent().getIntExtra("merchantID", 0));
        mViewPager.setAdapter(mRouteDistanceAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTextViewName.setText(getIntent().getStringExtra("name"));

        MaterialMenuView materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // The slide-down animation is applied after the base back handling has finished
                // the activity.
                overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
            }
        });
        materialMenuView.setState(MaterialMenuDrawable.IconState.X);
    }

    @Override
    public void statusBarTransparent() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The permission check runs once the window is attached instead of in onCreate.
        mLocationController.checkPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle step is passed on so the controller's location updates follow the
        // activity's visibility.
        mLocationController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocationController.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocationController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationController.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on so the controller can handle the request codes it
        // started.
        mLocationController.onActivityResultCallBack(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on so the controller can react to the user's answer.
        mLocationController.onRequestPermissionsResultCallBack(requestCode, permissions, grantResults);
    }

    @Override
    public void onRealTimeUpdateLocationCallBack(Object caller, Location location) {

    }

    @Override
    public void onLocationCallBack(Object caller, Location location) {
        refresh(location);
    }

    @Override
    public void onUserPermissionLocation(boolean isPermitted) {
        if (isPermitted) {
            // The bar is only made visible here, and nothing in this activity hides it again.
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Guards onDestroy in case onCreate never assigned the controller.
        if (mLocationController != null)
            mLocationController.clearLocationCache();
        super.onDestroy();
    }

    private void refresh(Location location) {

        if (location != null) {
            // Setting the same adapter again makes the ViewPager repopulate its pages. The
            // location object itself is never handed to the adapter, and a null location changes
            // nothing.
            mViewPager.setAdapter(mRouteDistanceAdapter);
        }
    }
}
