/*
 * Reads the client id and secret from string resources and builds an authorization value by
 * passing "id:secret", joined with a colon, to Encryption.getSha1Hex.
 */
package com.dorlevex.tesjorapp.configuration;

import android.content.Context;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.helper.Encryption;

public class ClientApp {

    public static String getClientAppId(Context context) {
        return context.getString(R.string.Client_Id);
    }

    public static String getClientSecret(Context context) {
        return context.getString(R.string.Client_Secret);
    }

    public static String getAuthorization(Context context) {
        return Encryption.getSha1Hex(getClientAppId(context) + ":" + getClientSecret(context));
    }

}
