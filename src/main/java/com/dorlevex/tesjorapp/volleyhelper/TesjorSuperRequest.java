/*
 * Base for the app's Volley requests: a subclass names its endpoint and picks its auth headers,
 * and this class builds the URL, the device and locale headers and the failure handling.
 * onCreateHeader builds the headers and records which app token was sent, and onError uses that
 * record to choose between authenticating and resending, resending at once, or showing a
 * session-expired dialog that logs the user out. Server errors of status 500 or more show a retry
 * notice. One static dialog field is shared by all requests so these dialogs are not stacked.
 * Static helpers turn a Volley error into a message for the user.
 */
package com.dorlevex.tesjorapp.volleyhelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.configuration.ClientApp;
import com.dorlevex.tesjorapp.model.Devices;
import com.dorlevex.tesjorapp.model.requesters.RequestAuthentication;
import com.dorlevex.tesjorapp.model.user.Authorize;
import com.dorlevex.tesjorapp.services.webservicemanager.API;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.socket.TesjorSocketService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public abstract class TesjorSuperRequest<T> extends SuperRequest<T> {

    /**
     * Sent as Accept-Language; it stays "en" unless setAcceptLanguage is called, whatever code
     * Language-code carries.
     */
    private String AcceptLanguage = "en";
    private String contentType = "application/json; charset=utf-8";
    /**
     * Requests are GET unless setMethod is called.
     */
    private int method = Method.GET;
    /** The app token the last send carried, "" when it went without one. */
    private String sentToken = "";

    public TesjorSuperRequest(Context context) {
        super(context);
    }

    public Map<String, String> getAuthHeader(){
        // A fresh holder per call, so headers a subclass adds never carry over between sends.
        AuthHolder authHolder = new AuthHolder();
        onCreateAuthType(authHolder);
        if(authHolder != null){
            return authHolder.getAuthHeader();
        }
        return null;
    }

    @Override
    public int getMethod(){
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public abstract String getFunctionName();

    @Override
    public String getBaseUrl() {
        String functionName = getFunctionName();
        // With a function name of "login" the URL is the API base, then "v1/", then "login"; a
        // null name ends the URL at "v1/".
        return API.getBaseUrl(getContext()) + getBaseController() + (functionName == null ? "" : functionName);
    }

    public String getBaseController(){
        return "v1/";
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        // The map passed in is not read; every call returns a newly built map.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Device-Name", Devices.getDeviceName());
        headerMap.put("Ud-Id", Devices.getDeviceID(getContext()));
        headerMap.put("Platform", "Android");
        headerMap.put("Model", Devices.getDeviceModel());
        headerMap.put("Language-code", LanguageHelper.with(getContext()).getLanguageCode());
        headerMap.put("Os-Version", Devices.getDeviceOSVersion());
        headerMap.put("App-Version", Devices.getAppVersionName(getContext()));
        headerMap.put("Accept-Language", getAcceptLanguage());
        headerMap.put("App-Type", "client");
        // setContentType(null) drops the Content-Type header altogether.
        if (getContentType() != null) {
            headerMap.put("Content-Type", getContentType());
        }
        headerMap.put("Local-Timezone", getLocalTimezone());
        // Recorded before the auth headers are added; onError compares it with the stored token to
        // tell whether this send went out without one.
        sentToken = Authorize.getToken(getContext());
        //Add Auth Header
        headerMap.putAll(getAuthHeader());
        return headerMap;
    }

    /**
     * Subclasses call authHolder.addAuth with AuthType factories, one call per auth header wanted.
     */
    public abstract void onCreateAuthType(AuthHolder authHolder);

    public String getLocalTimezone() {
        // Gives the device's default zone ID, such as "Europe/Paris", not an offset.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        return tz.getID();
    }

    public String getAcceptLanguage() {
        return AcceptLanguage;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        AcceptLanguage = acceptLanguage;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Static, so every request sees the same dialog; a non-null value keeps the server-error
     * branch from opening a second one.
     */
    public static AlertDialog alertDialog;
    @Override
    public void onError(VolleyError error) {
        // With no stored token, this request is cancelled, authentication runs, and this same
        // request runs again on success. Errors from authentication are passed on.
        if (error instanceof AuthFailureError) {
            if (TextUtils.isEmpty(Authorize.getToken(getContext()))) {
                // Cancelling first keeps this copy from delivering its failure while
                // authentication runs.
                cancel();
                new RequestAuthentication(getContext())
                        .setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // If authentication itself fails, that error goes to this
                                // request's own error handling instead of the original one.
                                TesjorSuperRequest.super.onError(error);
                            }
                        }
                        )
                        .execute(new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // A resend rebuilds the headers, so the token now stored is sent
                                // and sentToken is updated.
                                execute();
                            }
                        });

            } else if (TextUtils.isEmpty(sentToken)) {
                // Sent before another request's authentication stored the app token, so it is
                // sent again with the token.
                execute();
            }else{
                // A dialog already up is closed and forgotten, so the check below depends only on
                // there being a stored user.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }

                UserResponse userInfo = AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse();
                // Only a stored user gets the session dialog, in place of any dialog shown.
                // Otherwise the request is cancelled and the error passed on.
                if(userInfo != null && alertDialog == null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setMessage("Session expired!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Logging out clears the stored tokens, closes the socket and
                                    // wipes saved preferences before returning to HomeActivity
                                    // with the activities above it cleared.
                                    Authorize.clear(getContext());
                                    TesjorSocketService.closeConnect(getContext());
                                    AppSharedPreferences.getConstant(getContext()).clearAll();
                                    Intent intent = new Intent(getContext(), HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    getContext().startActivity(intent);
                                }
                            });
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Clears the static field only if it still holds this dialog, so
                            // dismissing an older dialog cannot drop a newer one.
                            if (TesjorSuperRequest.alertDialog == dialogInterface) {
                                TesjorSuperRequest.alertDialog = null;
                            }
                        }
                    });
                    // show() can throw when the context can no longer host a window; the dialog is
                    // then discarded and the error passed on.
                    try {
                        alertDialog.show();
                    } catch (Exception ex) {
                        alertDialog = null;
                        cancel();
                        super.onError(error);
                    }
                }else {
                    cancel();
                    super.onError(error);
                }
            }
        } else if (error instanceof ServerError) {
            try {
                // A ServerError with a status below 500 shows no dialog but is still passed on; a
                // missing networkResponse throws here and lands in the catch.
                if (error.networkResponse.statusCode >= 500 && (alertDialog == null)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setMessage("Sorry, but Tesjor was not able to connect to the server at the moment. Please try again in 30 seconds.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (TesjorSuperRequest.alertDialog == dialogInterface) {
                                TesjorSuperRequest.alertDialog = null;
                            }
                        }
                    });
                    alertDialog.show();
                }
                super.onError(error);
            } catch (Exception e) {
                // A dialog that was built but is not showing, as when show() threw, is dropped so
                // later errors can open one; a showing dialog is kept.
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog = null;
                }
                super.onError(error);
                e.printStackTrace();
            }
        } else {
            super.onError(error);
        }
    }



    public String getSector() {
        return "RTR";
    }

    public String getRoleCd() {
        // Reads the role code from the login model of the stored user.
        return AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse().getLoginModel().getRoleCd();
    }

    public int getUserId(){
        UserResponse userResponse = AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse();
        // 0 when no user is stored.
        return userResponse == null ? 0 : userResponse.getLoginModel().getUserId();
    }

    /**
     * Collects auth headers; each value is prefixed with the bearer text, so a Token value of abc
     * is sent as "Token: Bearer abc". Adding the same key twice keeps the later value.
     */
    public static final class AuthHolder{
        private Map<String, String> authHeader = new HashMap<>();
        private String Bearer = "Bearer ";

        public Map<String, String> getAuthHeader() {
            return authHeader;
        }

        public void addAuth(AuthType authType){
            // A null type adds nothing; this is how X_AUTH leaves out its header when no access
            // token is stored.
            if(authType!=null) {
                authHeader.put(authType.getKey(), getBearer() + authType.getValue());
            }
        }

        public String getBearer() {
            // setBearer(null) or setBearer("") makes values go out without a prefix.
            return Bearer == null ? "" : Bearer;
        }

        public void setBearer(String bearer) {
            Bearer = bearer;
        }
    }

    public static final class AuthType{
        private final String value;
        private final String key;
        /**
         * Package-private, so other code gets instances only through the static factories below.
         */
        AuthType(String key, String value){
            this.value = value;
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public static AuthType AUTHORIZATION(Context context){
            String authorization = ClientApp.getAuthorization(context);
            return new AuthType("Authorization", authorization);
        }

        public static AuthType TOKEN(Context context){
            String token = "";
            try {
                // Any exception leaves the token as "", so the Token header is still sent with
                // only the bearer prefix.
                token = Authorize.getToken(context);
            } catch (Exception e) {
            }
            return new AuthType("Token", token);
        }

        public static AuthType REFRESH_TOKEN(Context context){
            String token = "";
            try {
                token = Authorize.getRefreshToken(context);
            } catch (Exception e) {
            }
            return new AuthType("Refresh-Token", token);
        }

        public static AuthType X_AUTH(Context context){
            String token = "";
            try {
                token = Authorize.getAccessToken(context);
            } catch (Exception e) {
            }
            // Unlike the other factories, an empty access token yields null and so no header at
            // all.
            return token.isEmpty() ? null : new AuthType("X-AUTH", token);
        }

        public static AuthType X_AUTH_OR_TOKEN(Context context){
            String token = "";
            try {
                token = Authorize.getAccessToken(context);
            } catch (Exception e) {
            }
            // Sends X-AUTH when an access token is stored, otherwise falls back to the Token
            // header.
            return !token.isEmpty() ? new AuthType("X-AUTH", token) : TOKEN(context);
        }

    }

    @Override
    public void execute() {
        super.execute();
    }

    /**
     * Picks a message in this order: fixed text for no connection, fixed text for a timeout, the
     * "message" field of a JSON body, the raw body when it is not empty, then defaultMsg.
     */
    public static String getErrorMessageFrom(VolleyError volleyError, String defaultMsg){
        String s;
        if (volleyError instanceof NoConnectionError) {
            s = "No internet connection!";
        } else if (volleyError instanceof TimeoutError) {
            s = "Check your internet connection and try again!";
        } else {
            try {
                // A JSON body without "message", such as {"code":3}, gives defaultMsg; a missing
                // networkResponse throws and moves on to the raw-body attempt.
                s = new JSONObject(new String(volleyError.networkResponse.data)).optString("message", defaultMsg);
            } catch (Exception e) {
                try {
                    // The body is decoded with the platform's default charset; a body of plain
                    // text such as "Not found" is returned as is.
                    s = new String(volleyError.networkResponse.data);
                    if (!TextUtils.isEmpty(s)) {
                        return s;
                    }
                } catch (Exception e2) {
                }
                // Reached when there is no response body or it is empty.
                s = defaultMsg;
            }
        }
        return s;
    }

    public static String getErrorMessageFrom(VolleyError volleyError){
        // An empty string is the fallback when nothing better is found.
        return getErrorMessageFrom(volleyError,"");
    }
}
