/*
 * Acts on arrival rather than on display: setData stores the payload, then hands its message
 * string to AdvertisementHelper.checkUpdate, while build returns null.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;

import com.dorlevex.tesjorapp.utils.AdvertisementHelper;

import org.json.JSONObject;

public class TesjorNotificationNPA extends TesjorNotification {

	@Override
	public void setData(JSONObject data) {
		super.setData(data);
		checkUpdateAdvertise(data);
	}

	@Override
	public Notification build() {
		return null;
	}

	private void checkUpdateAdvertise(JSONObject data) {
		AdvertisementHelper.checkUpdate(getContext(), data.optString("message"));
	}
}
