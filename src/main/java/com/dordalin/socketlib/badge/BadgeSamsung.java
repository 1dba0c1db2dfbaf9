/*
 * Broadcasts a badge-count update that carries the count, this app's package name and the class of
 * its launcher activity, so a launcher that listens for the action can show the count on the icon.
 */
package com.dordalin.socketlib.badge;

import android.content.Context;
import android.content.Intent;

/**
 * Shows a count on the app icon of Samsung launchers through their badge broadcast.
 */
public class BadgeSamsung {

    public static void setBadge(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launchable activity there is no class name to send, so nothing is broadcast.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
