/*
 * Loads the main screen from "v4/main-screens". It authenticates with X_AUTH when that is
 * available and with TOKEN otherwise. When a response arrives, it can trigger version checks for
 * language, code-table and advertisement data, and it updates the launcher badge. It then always
 * hands the response on to the base class.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.utils.AdvertisementHelper;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class GetMainScreen extends TesjorJSONObjectRequest {
    /**
     * When true, onResponse passes the version strings from the response to the language,
     * code-table and advertisement helpers. It is off by default.
     */
    private boolean isEnableCheckSyncData;

    public boolean isEnableCheckSyncData() {
        return isEnableCheckSyncData;
    }

    public GetMainScreen setEnableCheckSyncData(boolean enableCheckSyncData) {
        isEnableCheckSyncData = enableCheckSyncData;
        return this;
    }

    public GetMainScreen(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        // X_AUTH can return null. In that case the request falls back to TOKEN, so it still
        // carries one auth type.
        TesjorSuperRequest.AuthType xAuth = TesjorSuperRequest.AuthType.X_AUTH(getContext());
        if (xAuth != null) {
            authHolder.addAuth(xAuth);
            return;
        }
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        return "main-screens";
    }

    public static GetMainScreen with(Context context) {
        return new GetMainScreen(context);
    }

    public GetMainScreen setErrorListener(Response.ErrorListener errorListener) {
        setOnErrorListener(errorListener);
        return this;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (isEnableCheckSyncData()) {
                // optString returns an empty string for a missing key, so each helper gets ""
                // rather than null when a version is absent.
                LanguageHelper.with(getContext()).checkUpdate(response.optString("app_keyword_version"));
                CodeTableHelper.getInstance(getContext()).checkUpdate(response.optString("code_table_version"), null);
                AdvertisementHelper.checkUpdate(getContext(), response.optString("advertisement_version"));
            }
            //Update the launcher badge with the unseen notification count
            int badgeNumber = response.optInt("total_unseen_notification");

            // A badge failure is caught here and only printed.
            try {
                ShortcutBadger.applyCount(getContext(), badgeNumber);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResponse(response);
    }
}
