/*
 * Notification whose tap opens HomeActivity with a join-order sub-action and the raw JSON payload;
 * it is shown at high priority and identified by the payload's id.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNIO extends TesjorNotification {

	public Intent getContentIntent() {
		Intent localIntent = new Intent(getContext(), HomeActivity.class);
		localIntent.putExtra("SUB_ACTION", "JOIN_ORDER");
		localIntent.putExtra("push_data", getData().toString());
		return localIntent;
	}

	@Override
	public int getNotificationId() {
		// A missing id gives 0.
		return getData().optInt("id", 0);
	}

	@Override
	public int getPriority() {
		return Notification.PRIORITY_HIGH;
	}

}
