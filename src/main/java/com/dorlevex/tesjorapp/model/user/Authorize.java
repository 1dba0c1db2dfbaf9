package com.dorlevex.tesjorapp.model.user;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;

import org.json.JSONObject;

/**
 * The app token from auth/authorize and the user's access token from login, kept in the app
 * preferences under KEY_AUTHORIZE. A new instance starts from the stored values.
 */
public class Authorize {

    private transient Context context;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    public Authorize(Context context) {
        this.context = context;
        Authorize saved = read(context);
        if (saved != null) {
            token = saved.token;
            refreshToken = saved.refreshToken;
            accessToken = saved.accessToken;
        }
    }

    private static Authorize read(Context context) {
        return AppSharedPreferences.getConstant(context).getAuthorize(AppSharedPreferences.SharedPreKeyType.KEY_AUTHORIZE);
    }

    private void save() {
        AppSharedPreferences.getConstant(context).setAuthorize(this, AppSharedPreferences.SharedPreKeyType.KEY_AUTHORIZE);
    }

    /**
     * Stores "token" and "refresh_token" of the authorize response; the access token is kept.
     */
    public void parseData(JSONObject response) {
        token = response.optString("token");
        refreshToken = response.optString("refresh_token");
        save();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        save();
    }

    /**
     * The getters return "" when nothing is stored, never null.
     */
    public static String getToken(Context context) {
        Authorize saved = read(context);
        return saved == null || saved.token == null ? "" : saved.token;
    }

    public static String getRefreshToken(Context context) {
        Authorize saved = read(context);
        return saved == null || saved.refreshToken == null ? "" : saved.refreshToken;
    }

    public static String getAccessToken(Context context) {
        Authorize saved = read(context);
        return saved == null || saved.accessToken == null ? "" : saved.accessToken;
    }

    public static void clear(Context context) {
        AppSharedPreferences.getConstant(context).clearAppSharedPreference(AppSharedPreferences.SharedPreKeyType.KEY_AUTHORIZE);
    }
}
