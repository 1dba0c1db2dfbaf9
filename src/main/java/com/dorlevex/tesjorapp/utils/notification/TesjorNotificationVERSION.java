/*
 * Keeps its generic parent's behavior, except that a tap opens HomeActivity with no extras.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationVERSION extends TesjorNotificationGENERIC {

	@Override
	public Intent getContentIntent() {
		return new Intent(getContext(), HomeActivity.class);
	}

}
