/*
 * High-priority notification whose tap opens HomeActivity with no extras; the notification id is
 * read from the payload.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNRO extends TesjorNotification {

	@Override
	public Intent getContentIntent() {
		return new Intent(getContext(), HomeActivity.class);
	}

	@Override
	public int getNotificationId() {
		// An absent id falls back to 0.
		return getData().optInt("id", 0);
	}

	@Override
	public int getPriority() {
		return Notification.PRIORITY_HIGH;
	}

}
