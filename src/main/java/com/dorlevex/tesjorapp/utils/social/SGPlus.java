/*
 * Signs a user in with a Google account on the device and reports their profile. onLogin opens the
 * account chooser; the host activity must pass its result to onActivityResultCallBack. That call
 * asks the account manager for a token for the chosen account, and its callback stores the token
 * and calls requestProfile. requestProfile sends a GET to Google's userinfo endpoint with the
 * token as bearer and converts the answer into the JSON given to the listener. Every failure goes
 * through fail. The token field is shared by these steps and is cleared by onLogout.
 */
package com.dorlevex.tesjorapp.utils.social;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in through the device's Google account: the user picks an account, the account
 * manager grants an OAuth token for profile and email, and Google's userinfo answer for that token
 * is handed to the listener as JSON (display_name, email, id, token, photo_url) under GPLUS.
 * The host Activity must forward its onActivityResult here.
 */
public class SGPlus extends SManager {
    /**
     * Requests with any other code are ignored by onActivityResultCallBack.
     */
    public static final int ACCOUNT_REQUEST_CODE = 101;
    private static final String ACCOUNT_TYPE = "com.google";
    /**
     * With the "oauth2:" prefix, the account manager reads the rest as a space-separated list of
     * OAuth scopes.
     */
    private static final String SCOPE = "oauth2:profile email";
    private static final String USERINFO_URL = "https://www.googleapis.com/oauth2/v3/userinfo";
    /**
     * Set by the getAuthToken callback, read by the profile request's header and result, and
     * cleared by onLogout.
     */
    private String token;

    public SGPlus(Context context) {
        super(context);
    }

    @Override
    public void onLogin() {
        // The chooser lists only Google accounts; with false for always-prompt, it may return the
        // only account without showing a choice.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE},
                false, null, null, null, null);
        ((Activity) mContext).startActivityForResult(intent, ACCOUNT_REQUEST_CODE);
    }

    /**
     * Drops the token from the account manager's cache, so the next login asks Google again.
     */
    @Override
    public void onLogout() {
        // Before the first successful login there is no token, so there is nothing to invalidate.
        if (token != null) {
            AccountManager.get(mContext).invalidateAuthToken(ACCOUNT_TYPE, token);
            token = null;
        }
    }

    @Override
    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        // Results without data, as from a cancelled chooser, are ignored; the result code itself
        // is not checked.
        if (requestCode != ACCOUNT_REQUEST_CODE || data == null) return;
        // The chosen account's name and type come from the extras of the chooser's result.
        Account account = new Account(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        // Passing the activity lets the account manager show its own consent screen when needed;
        // with a null handler, the callback runs on the main thread.
        AccountManager.get(mContext).getAuthToken(account, SCOPE, null, (Activity) mContext,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // getResult throws when the user declines or authentication fails; the
                            // catch then reports the error through fail.
                            token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                            // Called only after token is set, because getHeaders reads it when the
                            // request is sent.
                            requestProfile();
                        } catch (Exception e) {
                            fail(e.getMessage());
                        }
                    }
                }, null);
    }

    private void requestProfile() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, USERINFO_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject user) {
                        JSONObject data = new JSONObject();
                        try {
                            // Google's userinfo fields are renamed for the listener: name becomes
                            // display_name and sub becomes id; optString yields an empty string
                            // for a missing field.
                            data.put("display_name", user.optString("name"));
                            data.put("email", user.optString("email"));
                            data.put("id", user.optString("sub"));
                            data.put("token", token);
                            // photo_url is present only when Google returns a picture.
                            if (user.has("picture")) data.put("photo_url", user.optString("picture"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The listener gets data even if a put above failed, and may then get it
                        // only partly filled.
                        if (mSocialManagerCallBackInterface != null) {
                            mSocialManagerCallBackInterface.onSocialManagerCallBack(SocialType.GPLUS, data);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fail(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is sent as an OAuth bearer credential; Volley calls getHeaders when it
                // sends the request.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // Uses the app-wide queue that the SuperRequest requesters also use.
        SuperRequest.getRequestQueue(mContext).add(request);
    }

    private void fail(String message) {
        // The toast text is fixed; the detailed message goes only to the listener's onError.
        Toast.makeText(mContext, "Google sign-in failed", Toast.LENGTH_SHORT).show();
        if (mSocialManagerCallBackInterface != null) {
            mSocialManagerCallBackInterface.onError(SocialType.GPLUS, message);
        }
    }
}
