/*
 * A single shared controller, obtained through getInstance, keeps two flags: one for whether
 * updates are wanted and one for whether listeners are registered with LocationManager right now.
 * A screen calls checkPermissions and passes its permission and activity results to the two
 * callback methods. It also relays its lifecycle, so updates are dropped while paused and restored
 * on resume. Stored coordinates stay readable after updates stop, until clearLocationCache.
 */
package com.dorlevex.tesjorapp.services.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dorlevex.tesjorapp.interfaces.LocationUpdaterInterface;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;

/**
 * The device location through LocationManager (GPS and network providers). checkPermissions asks
 * for the location permission and, when location is off, opens the location settings; then it
 * reports the last known location (null when there is none) through onLocationCallBack and every
 * later fix through onRealTimeUpdateLocationCallBack. Each fix is also stored as the latitude and
 * longitude in AppSharedPreferences, which the requesters send.
 */
public class LocationController implements LocationListener {
    public static final int REQUEST_LOCATION_PERMISSION = 1101;
    public static final int REQUEST_LOCATION_SETTINGS = 1102;
    /**
     * Passed to requestLocationUpdates as at least 10 000 ms and 10 m between fixes.
     */
    private static final long MIN_UPDATE_TIME = 10000;
    private static final float MIN_UPDATE_DISTANCE = 10;
    private static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

    private static LocationController instance = null;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private LocationUpdaterInterface mLocationUpdateListener;
    private GetLocation mLocationListener;
    /**
     * isRequestingUpdates means updates are wanted and survives a pause. isUpdating means
     * listeners are registered now, which guards against registering or removing them twice.
     */
    private boolean isRequestingUpdates, isUpdating;

    public interface GetLocation {
        void onGetLocation();
    }

    /**
     * The instance keeps the context of the first call for its whole life, and later calls get the
     * same instance whatever they pass. checkPermissions can only ask for permission or open
     * settings if that first context is an Activity.
     */
    public static synchronized LocationController getInstance(Context context) {
        if (instance == null) {
            instance = new LocationController(context);
        }
        return instance;
    }

    // Drops the shared instance (stopping its updates), so the next getInstance starts afresh
    public static synchronized void clear() {
        if (instance != null) {
            instance.stopLocationUpdates();
        }
        instance = null;
    }

    public LocationController(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationUpdateListener(LocationUpdaterInterface listener) {
        mLocationUpdateListener = listener;
    }

    // Called on each fix until removeLocationListener
    public void setLocationListener(GetLocation listener) {
        mLocationListener = listener;
    }

    public void removeLocationListener() {
        mLocationListener = null;
    }

    /**
     * Either permission is enough, so coarse alone counts.
     */
    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mContext, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
    }

    // True when a location provider (GPS or network) is switched on
    public boolean checkGPS() {
        return mLocationManager != null && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    // True when the app may and can read the location
    public boolean isGetLocation() {
        return hasPermission() && checkGPS();
    }

    /**
     * Updates are not stopped, so the next fix writes both values again.
     */
    public void clearLocationCache() {
        AppSharedPreferences.getConstant(mContext).setLatitude("");
        AppSharedPreferences.getConstant(mContext).setLongitude("");
    }

    public void checkPermissions() {
        // Without an Activity no dialog can be shown, so denial is reported at once.
        if (!hasPermission()) {
            if (mContext instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, REQUEST_LOCATION_PERMISSION);
            } else if (mLocationUpdateListener != null) {
                mLocationUpdateListener.onUserPermissionLocation(false);
            }
            return;
        }
        if (mLocationUpdateListener != null) {
            mLocationUpdateListener.onUserPermissionLocation(true);
        }
        // With a non-Activity context and location off, the code carries on: resumeUpdates then
        // registers nothing, but a last known fix may still be reported.
        if (!checkGPS() && mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
            return;
        }
        startLocationUpdates();
    }

    public void onRequestPermissionsResultCallBack(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // The granted state is checked directly rather than through grantResults. Calling
        // checkPermissions again means the location-settings step still follows.
        if (hasPermission()) {
            checkPermissions();
        } else if (mLocationUpdateListener != null) {
            mLocationUpdateListener.onUserPermissionLocation(false);
        }
    }

    // Back from the location settings: starts if location is now on, else reports no location
    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION_SETTINGS) {
            return;
        }
        // resultCode is ignored; the current provider and permission state decides.
        if (isGetLocation()) {
            startLocationUpdates();
        } else if (mLocationUpdateListener != null) {
            mLocationUpdateListener.onLocationCallBack(this, null);
        }
    }

    /**
     * onStart and onResume may both run, and the isUpdating guard in resumeUpdates keeps listeners
     * from being registered twice.
     */
    public void onStart() {
        resumeUpdates();
    }

    public void onResume() {
        resumeUpdates();
    }

    public void onPause() {
        pauseUpdates();
    }

    public void onStop() {
        pauseUpdates();
    }

    private void startLocationUpdates() {
        // Set before resuming so that later onStart or onResume calls restart updates after a
        // pause.
        isRequestingUpdates = true;
        resumeUpdates();
        // The last fix is read even when no provider could be registered, so the callback may get
        // an old location or null.
        Location last = getLastKnownLocation();
        if (last != null) {
            storeLocation(last);
        }
        if (mLocationUpdateListener != null) {
            mLocationUpdateListener.onLocationCallBack(this, last);
        }
    }

    private void stopLocationUpdates() {
        isRequestingUpdates = false;
        pauseUpdates();
    }

    private void resumeUpdates() {
        if (!isRequestingUpdates || isUpdating || !isGetLocation()) {
            return;
        }
        // Both providers may be registered with this same listener, and isUpdating becomes true if
        // at least one registration succeeds.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.isProviderEnabled(provider)) {
                try {
                    mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, this);
                    isUpdating = true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void pauseUpdates() {
        if (isUpdating) {
            // One call removes every provider registration of this listener.
            mLocationManager.removeUpdates(this);
            isUpdating = false;
        }
    }

    // The newest of the providers' last fixes, or null
    private Location getLastKnownLocation() {
        Location best = null;
        try {
            // Only enabled providers are asked, and the newest fix wins: a GPS fix at time 1000
            // and a network fix at time 2000 yield the network one.
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return best;
    }

    private void storeLocation(Location location) {
        // Stored as decimal strings, so 12.5 becomes "12.5".
        AppSharedPreferences.getConstant(mContext).setLatitude(String.valueOf(location.getLatitude()));
        AppSharedPreferences.getConstant(mContext).setLongitude(String.valueOf(location.getLongitude()));
        if (mLocationListener != null) {
            mLocationListener.onGetLocation();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        storeLocation(location);
        if (mLocationUpdateListener != null) {
            mLocationUpdateListener.onRealTimeUpdateLocationCallBack(this, location);
        }
    }

    /**
     * The provider callbacks do nothing; a provider being switched on or off is only noticed
     * through isGetLocation at the next resume.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
