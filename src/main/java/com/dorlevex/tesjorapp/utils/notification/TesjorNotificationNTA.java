/*
 * Base for transaction notifications: a tap opens HomeActivity's view-transaction sub-action with
 * the id, serialized payload and a dialog flag; subclasses adjust the flag or intent.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNTA extends TesjorNotification {

    public Intent getContentIntent() {
        Intent localIntent = new Intent(getContext(), HomeActivity.class);
        localIntent.putExtra("SUB_ACTION", "Tesjor.noti.ViewTransaction.activities");
        localIntent.putExtra("transactionId", getData().optInt("id"));
        localIntent.putExtra("push_data", getData().toString());
        // Read through isShowDialog so subclasses can switch the dialog off without rewriting this
        // method.
        localIntent.putExtra("show_dialog", isShowDialog());
        return localIntent;
    }

    public boolean isShowDialog() {
        return true;
    }

    public int getNotificationId() {
        return getData().optInt("id", 0);
    }

    public int getPriority() {
        return Notification.PRIORITY_HIGH;

    }

}
