/*
 * Setting the payload forwards its message string to LanguageHelper's update check and does
 * nothing else; build returns null.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;

import com.dorlevex.tesjorapp.utils.LanguageHelper;

import org.json.JSONObject;

public class TesjorNotificationNPL extends TesjorNotification {

	@Override
	public void setData(JSONObject data) {
		LanguageHelper.with(getContext()).checkUpdate(data.optString("message"));
	}

	@Override
	public Notification build() {
		return null;
	}

}
