/*
 * Inherits transaction handling, but build returns null instead of a Notification.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;

public class TesjorNotificationNTS extends TesjorNotificationNTA {

	@Override
	public Notification build() {
		return null;
	}

}
