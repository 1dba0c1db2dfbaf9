/*
 * Callbacks for one-off and real-time locations, each with its source object, plus the permission
 * result.
 */
package com.dorlevex.tesjorapp.interfaces;

import android.location.Location;

public interface LocationUpdaterInterface {
    void onLocationCallBack(Object dialog, Location location);
    void onUserPermissionLocation(boolean isAccepted);
    void onRealTimeUpdateLocationCallBack(Object dialog, Location location);
}
