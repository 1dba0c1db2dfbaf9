package com.dorlevex.tesjorapp.utils.notification;

/**
 * Overrides only id and priority; the content intent comes from the base class.
 */
public class TesjorNotificationPMC extends TesjorNotification {

	@Override
	public int getNotificationId() {
		return getData().optInt("id");
	}

	@Override
	public int getPriority() {
		return 1;
	}

}
