/*
 * Receives FCM data messages and, while BaseActivity.isActive is false, shows a local notification
 * and saves the raw payload into Realm. Messages of type GENERIC, VERSION, RESTAURANT or FEATURED
 * pass for anyone, and other types pass only when shared preferences hold a user response.
 * Messages whose notification_type_cd is NTA are also passed to
 * TesjorFirebaseUtil.logAdminApprovalEvent. Every data message, shown or not, is then written to
 * the debug log.
 */
package com.dorlevex.tesjorapp.services.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.model.realms.PushNotificationData;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;
import com.dorlevex.tesjorapp.utils.notification.NotificationFactory;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFMS";
    /**
     * Built in onCreate and reused for every message this service receives.
     */
    private NotificationFactory notificationFactory;

    @Override
    public void onCreate() {
        super.onCreate();

        notificationFactory = new NotificationFactory(this);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Messages with an empty data map skip everything below, including the debug log.
        if (remoteMessage.getData().size() > 0) {
            // A non-null result lets any message type through the check below.
            UserResponse userInfo = AppSharedPreferences.getConstant(this).getAppSharedUserResponse();
            JSONObject tmpData = new JSONObject(remoteMessage.getData());
            // Guests only get local notifications for generic, version, restaurant and featured messages.
            if ((tmpData.optString("type").equalsIgnoreCase("GENERIC") || tmpData.optString("type").equalsIgnoreCase("VERSION") || tmpData.optString("type").equalsIgnoreCase("RESTAURANT") || tmpData.optString("type").equalsIgnoreCase("FEATURED") || userInfo != null) && !BaseActivity.isActive) {
                notificationFactory.displayNotification(new JSONObject(remoteMessage.getData()));
                // The transaction has to be open before createOrUpdateObjectFromJson writes the
                // row. It is committed and the Realm is closed straight after that write.
                Realm mRealm = RealmHelper.with(this).getRealm();
                mRealm.beginTransaction();

                JSONObject data = new JSONObject();
                try {
                    if (tmpData.optString("notification_type_cd").equalsIgnoreCase("NTA")) {
                        logApproveFirebase(tmpData);
                    }
                    // The fixed primary key 1 makes each accepted message overwrite the same
                    // PushNotificationData row, so only the latest payload is kept.
                    data.put("primaryKey", 1);
                    // The whole data map is stored as one JSON string, e.g. type GENERIC becomes
                    // the text {"type":"GENERIC"} in the data field.
                    data.put("data", new JSONObject(remoteMessage.getData()).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mRealm.createOrUpdateObjectFromJson(PushNotificationData.class, data);
                mRealm.commitTransaction();
                mRealm.close();
            }
            try {
                // toString(1) indents each nesting level by one space for the log.
                Log.d(TAG, "Message data payload JSON: " + new JSONObject(remoteMessage.getData()).toString(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Missing message or order_id fields reach the logger as empty strings through optString.
     */
    private void logApproveFirebase(JSONObject object) {
        if (object != null) {
            TesjorFirebaseUtil.logAdminApprovalEvent(this, object.optString("message"), object.optString("order_id"));
        }
    }

}
