/*
 * Sends a tap to HomeActivity's restaurant sub-action with the payload's merchant_id and id,
 * falling back to the superclass intent when merchant_id cannot be read.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

import org.json.JSONException;

public class TesjorNotificationNTU extends TesjorNotification {

    public Intent getContentIntent() {
        Intent localIntent;
        try {
            localIntent = new Intent(getContext(), HomeActivity.class);
            localIntent.putExtra("SUB_ACTION", "Tesjor.noti.restaurant.activities");
            // getInt throws JSONException if merchant_id is missing or not numeric, sending
            // control to the fallback.
            localIntent.putExtra("Id", getData().getInt("merchant_id"));
            localIntent.putExtra("transaction_id", getData().optInt("id"));
        } catch (JSONException ex) {
            ex.printStackTrace();
            localIntent = super.getContentIntent();
        }
        return localIntent;
    }

    public int getNotificationId() {
        return getData().optInt("id", 0);
    }

}
