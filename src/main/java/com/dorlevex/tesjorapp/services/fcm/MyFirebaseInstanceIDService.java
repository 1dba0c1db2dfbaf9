/*
 * Handles Firebase instance-ID token refresh callbacks by asking FirebaseInstanceId for the
 * current token.
 */
package com.dorlevex.tesjorapp.services.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId.getInstance().getToken();
    }
}
