/*
 * Supplies shared behaviour for the app's screens on top of the socket activity. It turns socket
 * events into toasts, alerts and transaction status dialogs, sends the Firebase push token to the
 * server, and on each resume shows a push notification saved in Realm. Lifecycle hooks keep two
 * static flags current for every subclass: isActive, from onPostResume to onPause, and the last
 * known connection state. Subclasses change the status bar and entry transition by overriding
 * statusBarTransparent and startActivityAnimation, which onCreate calls. The other helpers read
 * the stored login, language and user records, convert units, and measure the keyboard and status
 * bar.
 */
package com.dorlevex.tesjorapp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.dialog.CustomProgressDialog;
import com.dorlevex.tesjorapp.dialog.CustomerRatingDialog;
import com.dorlevex.tesjorapp.fragment.model.User.LoginLogModel;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.User.ProfileModel;
import com.dorlevex.tesjorapp.fragment.model.language.LanguageModel;
import com.dorlevex.tesjorapp.model.realms.PushNotificationData;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetOrderingDetailRequest;
import com.dorlevex.tesjorapp.model.requesters.PushToken;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.LanguagePreference;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.socket.TesjorSocketActivity;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.GroupOrderInviteDialog;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.GroupOrderRequestDialog;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatus;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusREDEEM;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseActivity extends TesjorSocketActivity {

    /**
     * Static, so all subclasses share it: it is set true in onPostResume and false in onPause by
     * whichever screen ran them last.
     */
    public static boolean isActive;
    protected SharedElementCallback mSharedElementCallback = null;
    protected Gson mGson = new Gson();
    protected Typeface mTypeface;
    /**
     * One request object is reused by every pushToken call and is built with this activity when
     * the activity is constructed.
     */
    private PushToken mPushToken = new PushToken(BaseActivity.this);
    /**
     * Written by the layout listener that getKeyBoardHeight registers, and returned by that
     * method's next call.
     */
    private int keyboardHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Created on first use by either loading-dialog method and reused after that, so one dialog
     * instance backs both show and dismiss.
     */
    private CustomProgressDialog customProgressDialog;
    /**
     * Static copy of the last state passed to onConnectionChange; false until the first call.
     */
    private static boolean isHaveInternet;
    /**
     * Holds the status dialog shown last, so showTransactionStatusDialog can close it before
     * showing the next one.
     */
    public Dialog oldDialog;

    public void showLoadingDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.dismiss();
    }

    /**
     * Dismissing the old dialog also runs the dismiss listener set on it, so a replaced redeem
     * dialog still starts its rating step.
     */
    public void showTransactionStatusDialog(TesjorPopUpDialogTransactionStatus statusDialog) {
        if (oldDialog != null) {
            oldDialog.dismiss();
        }
        oldDialog = statusDialog.build();
        oldDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only redeem-status dialogs lead to a rating dialog. It is built from the order
                // id, the merchant id as text and the record id in the dialog's data.
                if (statusDialog instanceof TesjorPopUpDialogTransactionStatusREDEEM) {
                    CustomerRatingDialog customerRatingDialog = new CustomerRatingDialog(BaseActivity.this, statusDialog.getData().optString("order_id"), String.valueOf(statusDialog.getData().optInt("merchant_id")), statusDialog.getData().optInt("id"), 0);
                }
            }
        });
        oldDialog.show();
    }

    /**
     * Two independent chains handle socket events: the first covers invites and membership
     * notices, the second everything else. Because the chains are separate, INVITE_ORDER,
     * JOIN_ORDER and the other notice events also reach the last branch of the second chain, which
     * shows a status dialog when create returns one for that name.
     */
    @Override
    public void onReceiveEvent(String eventName, final JSONObject data) {
        if (eventName.equalsIgnoreCase("INVITE_ORDER")) {
            new GroupOrderInviteDialog(this, data.optInt("id"));
        } else if (eventName.equalsIgnoreCase("JOIN_ORDER") ||
                eventName.equalsIgnoreCase("REJECT_ORDER") ||
                eventName.equalsIgnoreCase("KICK_ORDER") ||
                eventName.equalsIgnoreCase("DENY_ORDER")) {
            // API 24 and later use the flags overload of Html.fromHtml; older releases only have
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Toast.makeText(this, Html.fromHtml(data.optString("notification_message"), Html.FROM_HTML_MODE_LEGACY), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, Html.fromHtml(data.optString("notification_message")), Toast.LENGTH_SHORT).show();
        }
        if (eventName.equalsIgnoreCase("REQUEST_ORDER")) {
            new GroupOrderRequestDialog(this, data);
        } else if (eventName.equalsIgnoreCase("ACCEPT_ORDER")) {
            // An accepted order shows an alert whose button fetches the order and then opens its
            // restaurant screen.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                alertDialog.setMessage(Html.fromHtml(data.optString("notification_message"), Html.FROM_HTML_MODE_LEGACY));
            else
                alertDialog.setMessage(Html.fromHtml(data.optString("notification_message")));
            alertDialog.setPositiveButton("Go to order now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The loading dialog covers the request and is dismissed on both the error
                    // path and the success path.
                    showLoadingDialog();
                    GetOrderingDetailRequest getOrderingDetailRequest = new GetOrderingDetailRequest(BaseActivity.this);
                    getOrderingDetailRequest.setOrderId(data.optInt("id"));
                    getOrderingDetailRequest.setOnErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                        }
                    });
                    getOrderingDetailRequest.execute(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dismissLoadingDialog();
                            // The brand, merchant, order id and transaction type all come from the
                            // response; optInt gives 0 for any missing id.
                            RestaurantDetailActivity.launch(BaseActivity.this,
                                    response.optInt("brand_id"),
                                    response.optInt("merchant_id"),
                                    response.optInt("id"),
                                    response.optString("transaction_type_cd"));
                            Log.d("RESPONSE", response.toString());
                        }
                    });
                }
            });
            alertDialog.show();
        } else if (eventName.equalsIgnoreCase("PAYMENTCOMPLETE") && (data.optInt("created_by") != getTesjorUserId())) {
            // Reached only when created_by differs from the current user id, so a payment this
            // user made skips this dialog.
            TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE paymentCompleteDialog = new TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE(this);
            paymentCompleteDialog.setData(data);
            paymentCompleteDialog.build().show();
        } else if (eventName.equalsIgnoreCase("SEND_SUGGEST")) {
            showDialogSuggestOrder(data);
        } else if (!eventName.equalsIgnoreCase("BOOKING") || (data.optInt("created_by") != getTesjorUserId())) {
            // Reached by every event not taken above except a BOOKING created by this user, and
            // that includes this user's own PAYMENTCOMPLETE. With no login getTesjorUserId is 0,
            // so an event with no created_by also counts as this user's. Nothing is shown when
            // create returns null for the name.
            TesjorPopUpDialogTransactionStatus statusDialog = TesjorPopUpDialogTransactionStatus.create(this, eventName, data);
            if (statusDialog != null)
                showTransactionStatusDialog(statusDialog);
        }
    }

    /**
     * Sends the stored token if there is one. Otherwise it asks Firebase for the current token and
     * sends that, or only logs when Firebase has none yet.
     */
    public void checkPushToken() {
        if (AppSharedPreferences.getConstant(this).getTokenGCM() == null) {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token == null || token.isEmpty()) {
                Log.d(getClass().getSimpleName(), "FireBase InstanceId: null.");
            } else {
                pushToken(token);
            }
        } else {
            pushToken(AppSharedPreferences.getConstant(this).getTokenGCM());
        }
    }

    /**
     * Posts the token together with the current user id, which is 0 when logged out, and ignores
     * errors. On success it stores the response's push_token field; a response without that field
     * stores null, so the next checkPushToken asks Firebase again.
     */
    private void pushToken(String token) {
        mPushToken.setToken(token == null ? "" : token);
        mPushToken.setUserId(getTesjorUserId());
        mPushToken.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mPushToken.execute(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    // A response that is not a JSONObject throws ClassCastException here, and the
                    // catch below logs it.
                    JSONObject mJsonObject = (JSONObject) response;
                    AppSharedPreferences.getConstant(BaseActivity.this).setTokenGCM(mJsonObject.optString("push_token", null));
                } catch (Exception e) {
                    Log.d(BaseActivity.this.getClass().getSimpleName(), e.toString());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FirebaseApp is initialised right after super.onCreate so that FirebaseInstanceId, which
        // checkPushToken uses, has a default app.
        FirebaseApp.initializeApp(this);
        // Both calls can be overridden, so subclasses change the status bar and the entry
        // transition without overriding onCreate.
        statusBarTransparent();
        startActivityAnimation();
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-condensed-bold.ttf");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        isActive = true;
        // Each resume shows the push notification record stored in Realm, if there is one.
        showPushNotificationDialog();
    }

    /**
     * The stored JSON must contain notification_type_cd. If parsing or that lookup fails, the
     * exception is printed and the record stays in Realm, so the next resume tries it again.
     * Otherwise the record is cleared, even when create returns null for its type.
     */
    public void showPushNotificationDialog() {
        PushNotificationData pushNotificationData = RealmHelper.with(BaseActivity.this).getPushNotificationData();
        if (pushNotificationData != null) {
            try {
                final JSONObject pushData = new JSONObject(pushNotificationData.getData());
                TesjorPopUpDialogTransactionStatus statusDialog = TesjorPopUpDialogTransactionStatus.create(BaseActivity.this, pushData.getString("notification_type_cd"), pushData);
                if (statusDialog != null) {
                    showTransactionStatusDialog(statusDialog);
                }
                RealmHelper.with(BaseActivity.this).clearPushNotificationData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also clears HomeActivity's static isShowDialog flag whenever any subclass pauses.
        isActive = false;
        HomeActivity.isShowDialog = false;
    }

    /**
     * On Lollipop and later, builds a callback that adds the navigation bar background to the
     * shared elements, keyed by its transition name, and stores it in mSharedElementCallback.
     * Below Lollipop the field stays null.
     */
    protected void onSharedElementCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSharedElementCallback = new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        View navigationBar = findViewById(android.R.id.navigationBarBackground);
                        View statusBar = findViewById(android.R.id.statusBarBackground);
                        if (navigationBar != null) {
                            names.add(navigationBar.getTransitionName());
                            sharedElements.put(navigationBar.getTransitionName(), navigationBar);
                        }
                    }
                }
            };
        }
    }

    /**
     * Reads the platform status_bar_height dimension in pixels and returns 0 when that identifier
     * is not found (id 0).
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void statusBarTransparent() {
        setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The layout flags let content draw under the status bar so the colour shows over it; below
     * Lollipop the method changes nothing.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * False when there is no active network or when that network is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void startActivityAnimation() {
        overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_slide_down);
    }

    public void startActivityAnimationMain() {
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    public boolean isLoggedIn() {
        return getRegisteredInfo() != null;
    }

    /**
     * Null means no user response is stored, and isLoggedIn treats that as logged out.
     */
    public UserResponse getRegisteredInfo() {
        return AppSharedPreferences.getConstant(this).getAppSharedUserResponse();
    }

    /**
     * Needs a stored user response; with none, getRegisteredInfo returns null and this chained
     * call throws.
     */
    public String getCreatedDate() {
        return getRegisteredInfo().getLoginModel().getCreatedDate();
    }

    /**
     * Scales by the logical density over 160. For example, densityDpi 320 turns 10 dp into 20 px,
     * the scale that pxToDp divides by.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Divides by the density factor; for example, density 2.0 turns 30 px into 15.0 dp.
     */
    public float pxToDp(int px) {
        return px / getDisplayMetrics(this).density;
    }

    private DisplayMetrics getDisplayMetrics(Context mContext) {
        return mContext.getResources().getDisplayMetrics();
    }

    public void startLogIn(Context context) {
        context.startActivity(new Intent(context, TesJorLoginActivity.class));
    }

    /**
     * Falls back to EN when no language preference is stored.
     */
    public String getLanguageCode() {
        LanguageModel lmodel = LanguagePreference.getConstant(this).getAppSharedLanguagePreference();
        return lmodel != null ?
                lmodel.getLanguageCode() : "EN";
    }

    /**
     * Throws NeedLoginException when no login is stored; getTesjorUserId turns that case into 0.
     */
    public LoginModel getUserInfo() throws AppSharedPreferences.NeedLoginException {
        return AppSharedPreferences.getLoginModel(this);
    }

    public ProfileModel getProfile() throws AppSharedPreferences.NeedLoginException {
        return getUserInfo().getProfile();
    }

    public int getTesjorUserId() {
        int result = 0;
        try {
            result = getUserInfo().getUserId();
        } catch (AppSharedPreferences.NeedLoginException e) {
            /* do nothing */
        }

        return result;
    }

    /**
     * Returns 0 when no login log is stored.
     */
    public int getLoginLogId() {
        int result = 0;
        LoginLogModel login = AppSharedPreferences.getConstant(this).getLoginLogPreference();
        if (login != null) {
            result = login.getId();
        }

        return result;
    }

    /**
     * Hides the row for 0 and otherwise sets a label. Each test is rate <= bound, so any nonzero
     * value up to 3, negatives included, gives Bad; 4 to 6 gives Not Bad, 7 to 9 Good, and 10 or
     * more Excellent. For example, 5 fails the first test and passes rate <= 6.
     */
    public void showRatingType(TextView textView, int rate, final LinearLayout linearLayout) {
        if (rate == 0) {
            linearLayout.setVisibility(View.GONE);
        } else if (rate == 1 || rate <= 3) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setText("Bad");
        } else if (rate == 4 || rate <= 6) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setText("Not Bad");
        } else if (rate == 7 || rate <= 9) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setText("Good");
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setText("Excellent");
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns the height measured by an earlier layout pass, 0 before the first one. Each call
     * replaces the listener added by the previous call. Example: a root of 1920 with a visible
     * bottom of 1200 gives 720.
     */
    public int getKeyBoardHeight(final View rootLayout) {
        if (keyboardLayoutListener != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();

                // The part of the root view below the visible frame is taken as the keyboard's
                // height.
                keyboardHeight = screenHeight - r.bottom;
            }
        };
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        return keyboardHeight;
    }

    /**
     * Shows a non-cancelable alert that only its OK button closes.
     */
    public void alertDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // AlertDialog creates its message view only when shown, so this lookup must come after
        // show.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        // Sets the font size
        textView.setTextSize(15);
        // Sets the alignment
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Records every change in the static flag but forwards it to the socket activity only when
     * logged in or when the connection drops. A reconnect while logged out is not forwarded.
     */
    @Override
    public void onConnectionChange(boolean connected, int status) {
        isHaveInternet = connected;
        if (isLoggedIn() || !connected) {
            super.onConnectionChange(connected, status);
        }
    }

    public static boolean isHasInternet() {
        return isHaveInternet;
    }


    /**
     * Pairs an enter animation resource id with an exit one; build is shorthand for the
     * constructor.
     */
    public static class ActivityAnimation {
        public int enterAnim;
        public int exitAnim;

        public static ActivityAnimation build(int enterAnim, int exitAnim) {
            return new ActivityAnimation(enterAnim, exitAnim);
        }

        public ActivityAnimation(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }

    /**
     * Builds an untitled dialog from dialog_order_suggest, dimmed by half and full width, and
     * fills it from the event data.
     */
    @SuppressLint("SetTextI18n")
    private void showDialogSuggestOrder(JSONObject data) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_order_suggest, null);
        dialog.setContentView(view);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.5f);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogApproveAnimation;
        }

        // The logo loads asynchronously into a SimpleTarget. On failure it shows the error
        // drawable given to error(), which is the default logo.
        Glide.with(this).load(data.optString("image")).error(R.mipmap.ic_default_logo).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                ((RoundedImageView) view.findViewById(R.id.res_logo)).setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((RoundedImageView) view.findViewById(R.id.res_logo)).setImageDrawable(errorDrawable);
            }
        });
        ((TextView) view.findViewById(R.id.order_id)).setText("# " + data.optString("order_id"));
        ((TextView) view.findViewById(R.id.title)).setText(data.optString("message"));
        // Same API 24 split for Html.fromHtml as in onReceiveEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(data.optString("html"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(data.optString("html")));
        }
        ((TextView) view.findViewById(R.id.transaction_status)).setText(TransactionHelper.with(this).getTransactionNameByCode(data.optString("transaction_type_cd")));
        ((ImageView) view.findViewById(R.id.transaction_logo)).setImageResource(TransactionHelper.with(this).getTransactionDrawableBlueByCode(data.optString("transaction_type_cd")));

        // Tapping anywhere on the content dismisses the dialog, finishes this screen and opens the
        // order detail for the event's id. The launch uses this activity as its context after
        // finish has been requested.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseActivity.this.finish();
                OrderDetailActivity.launch(BaseActivity.this, data.optInt("id"));
            }
        });

        dialog.show();
    }

}
