/*
 * Base type for push notifications built from a JSON payload. create picks a subclass by
 * reflection from the payload's type code and hands it the context and data. build then turns it
 * into an Android Notification by asking overridable getters for title, text, icons, sound,
 * priority, id and tap intent, so a subclass changes a notification only by overriding those
 * getters. Context and data are the state every getter shares, and the getters that read the
 * payload need setData first.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.dorlevex.tesjorapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TesjorNotification {

    private Context context;

    /**
     * Stays null until setLargeIcon or the first getLargeIcon call; a null passed to setLargeIcon
     * is replaced by the launcher icon on the next getLargeIcon.
     */
    private Bitmap largeIcon;

    private JSONObject data;

    private Bundle bundle;

    /**
     * Prefix for the class lookup in create; it must name the package holding the subclasses, or
     * no lookup can succeed.
     */
    public static String getPackage() {
        return "com.dorlevex.tesjorapp.utils.notification";
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getPriority() {
        return Notification.PRIORITY_HIGH;
    }

    public int getSmallIcon() {
        return R.drawable.ic_noti_push_small;
    }

    /**
     * Needs the context to be set, since the fallback icon is decoded from its resources.
     */
    public Bitmap getLargeIcon() {
        if (largeIcon == null) {
            largeIcon = BitmapFactory.decodeResource(getContext().getResources(),
                    R.mipmap.ic_launcher);
        }
        return largeIcon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public boolean isAutoCancel() {
        return true;
    }

    public String getContentTitle() {
        return "Tesjor";
    }

    public String getContentText() {
        // The default text is used only when the key is missing. build parses this text as HTML.
        return getData().optString("notification_message", "New Notification.");
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    // Subclass name is resolved from the notification type code in the payload
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static TesjorNotification create(Context context, JSONObject data) {
        TesjorNotification item = null;
        try {
            ClassLoader classLoader = TesjorNotification.class.getClassLoader();
            // The code comes from notification_type_cd, else event_name, else type. For example,
            // code NAB loads TesjorNotificationNAB. If none of the keys exists, the suffix is
            // empty and the name resolves to this base class itself, which then gives title
            // "Tesjor", the default text, no tap action and id 0.
            Class<?> aClass = classLoader
                    .loadClass(
                            getPackage() + ".TesjorNotification" +
                                    data.optString("notification_type_cd", data.optString("event_name", data.optString("type")))
                    );
            // newInstance needs a public no-argument constructor. A class that is not found,
            // cannot be built or is not a TesjorNotification throws, and the catch below leaves
            // item null.
            item = (TesjorNotification) aClass.newInstance();
            item.setContext(context);
            item.setData(data);
        } catch (Exception e) {
            // Callers must check for a null result; the log shows only the first two keys.
            Log.w("TesjorNotification", "Unknown Notification code " + data.optString("notification_type_cd", data.optString("event_name")));
        }
        return item;
    }

    public Notification build() {
        // Requires the context and data set by create or the setters.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getContext());
        builder.setSound(getSound());
        builder.setPriority(getPriority());
        builder.setSmallIcon(getSmallIcon());
        // Supplies the launcher icon when no downloaded bitmap was set.
        builder.setLargeIcon(getLargeIcon());
        builder.setContentTitle(getContentTitle());
        Spanned textHtml;
        // From API 24 the legacy mode gives the same parsing as the older one-argument call, so
        // markup renders the same on both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textHtml = Html.fromHtml(getContentText(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            textHtml = Html.fromHtml(getContentText());
        }
        builder.setContentText(textHtml);
        // The same spanned text fills the expanded view, so long messages show in full when
        // expanded.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(textHtml));
        builder.setAutoCancel(isAutoCancel());
        builder.setColor(Color.parseColor("#009fda"));
        Intent intentContent = getContentIntent();
        if (intentContent != null) {
            // The action uses notification_type_cd only, not the event_name or type fallbacks.
            // Pending intents match on action and component but not on extras, so the request
            // code is the notification id. Two notifications with the same code and id share one
            // pending intent, and FLAG_UPDATE_CURRENT gives both the newest extras.
            intentContent.setAction("com.dorlevex.tesjorapp." + getData().optString("notification_type_cd"));
            intentContent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, getNotificationId(), intentContent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
        }

        return builder.build();
    }

    /**
     * The base returns null, so build attaches no tap action; subclasses return the activity to
     * open.
     */
    public Intent getContentIntent() {
        return null;
    }

    public Uri getSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    public void setBundle(Bundle bundle){
        this.bundle = bundle;
    }

    public Bundle getBundle(){
        return this.bundle;
    }

    /**
     * Hash of notification_type_cd, so every notification of one type shares an id and replaces
     * the last. When the key is missing, for example when create matched on event_name instead,
     * getString throws, the exception is printed and the id is 0.
     */
    public int getNotificationId(){
        int id = 0;
        try {
            id = getData().getString("notification_type_cd").hashCode();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

}
