/*
 * Reads the active network from ConnectivityManager and reduces it to one of three codes, which
 * getConnectivityStatusString turns into a message for the user.
 */
package com.dordalin.socketlib.sockets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetworkUtil {
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as TYPE_MOBILE.
            return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
        }
        // Also returned when a network is active but neither connected nor connecting.
        return TYPE_NOT_CONNECTED;
    }

    public static String getConnectivityStatusString(Context context) {
        switch (getConnectivityStatus(context)) {
            case TYPE_WIFI:
                return "Wifi enabled";
            case TYPE_MOBILE:
                return "Mobile data enabled";
            default:
                return "Not connected to Internet";
        }
    }
}
