/*
 * Overrides only the id, taken from the payload or 0, and sets high priority.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;

public class TesjorNotificationPMC extends TesjorNotification {

	@Override
	public int getNotificationId() {
		return getData().optInt("id");
	}

	@Override
	public int getPriority() {
		return Notification.PRIORITY_HIGH;
	}

}
