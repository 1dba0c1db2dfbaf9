/*
 * Shared Twitter constants: preference key names, consumer credentials and activity request codes,
 * plus one static preferences handle.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.SharedPreferences;

public class TwitterParams {

    /**
     * Assigned in the TwitterOnShare constructor; until something assigns it, the field is null.
     */
    public static SharedPreferences tw_pref;


    public static final String TW_PREF_USER_NAME = "USER_NAME";
    public static final String TW_PREF_USER_ID = "USER_ID";
    public static final String TW_PREF_USER_IMAGE_URL = "USER_IMAGE_URL";
    public static final String TW_PREF_TWITTER_LOGIN_STATUS = "LOGIN_STATUS";
    public static final String TW_PREF_CONSUMER_KEY = "CONSUMER_KEY";
    public static final String TW_PREF_CONSUMER_SECRET = "CONSUMER_SECRET";
    public static final String TW_PREF_REQUEST_TOKEN = "REQUEST_TOKEN";
    public static final String TW_PREF_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String TW_PREF_ACCESS_TOKEN_SECRET = "ACCESS_TOKEN_SECRET";
    public static final String TW_PREF_OAUTH_VERIFIER = "OAUTH_VERIFIER";
    public static final String TW_PREF_OAUTH_URL = "OAUTH_URL";

    /**
     * Used both to store the consumer credentials before login and to build the twitter4j
     * configuration when posting.
     */
    public static final String TW_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TW_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    // Request code
    public static final Integer TW_REQUEST_CODE_ON_LOGIN = 1;
    /**
     * Passed to startActivityForResult so a login started for sharing can be told apart from a
     * plain login, which uses 1.
     */
    public static final Integer TW_REQUEST_CODE_ON_SHARE = 2;
}
