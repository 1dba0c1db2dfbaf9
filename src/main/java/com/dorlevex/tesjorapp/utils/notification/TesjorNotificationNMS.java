/*
 * High-priority chat notification: tapping it opens HomeActivity on the chat-detail sub-action,
 * carrying the chat id and the whole JSON payload.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNMS extends TesjorNotification {

	@Override
	public Intent getContentIntent() {
		Intent localIntent = new Intent(getContext(), HomeActivity.class);
		// optInt gives 0 when chat_id is absent or not numeric.
		localIntent.putExtra("chat_id", getData().optInt("chat_id"));
		localIntent.putExtra("push_data", getData().toString());
		localIntent.putExtra("SUB_ACTION", "Tesjor.noti.ChatDetail.activities");
		return localIntent;
	}

	@Override
	public int getNotificationId() {
		return getData().optInt("id", 0);
	}

	@Override
	public int getPriority() {
		return Notification.PRIORITY_HIGH;
	}

}
