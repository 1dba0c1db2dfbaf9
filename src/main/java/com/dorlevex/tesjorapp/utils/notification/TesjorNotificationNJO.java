/*
 * High-priority notification that opens HomeActivity without extras; its id comes from the
 * payload.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNJO extends TesjorNotification {

	public Intent getContentIntent() {
		return new Intent(getContext(), HomeActivity.class);
	}

	@Override
	public int getNotificationId() {
		// Payloads lacking id all map to 0 and so share one id.
		return getData().optInt("id", 0);
	}

	@Override
	public int getPriority() {
		return Notification.PRIORITY_HIGH;
	}

}
