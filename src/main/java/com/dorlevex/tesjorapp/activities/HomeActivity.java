/*
 * Runs the app's home screen. It can show a timed splash before animating in the main controls,
 * and it refreshes toolbar badges, coupon credit and a version announcement through one reused
 * main-screen requester behind a 500 ms timer. It also fills the auction banner and the
 * order-draft counter from server requests, builds sponsor thumbnails from Realm, and routes
 * push-notification and redirect extras to other screens. Lifecycle calls are passed on to the
 * LocationController singleton, slideshow and auction banner. animateOnCreate is true from
 * onCreate until the first onPause, which tells onPostResume whether this is the first pass.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.dialogfragments.SetPasswordToSocialAccountDialogFragment;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.User.PhotosModel;
import com.dorlevex.tesjorapp.fragment.restaurant.MapListFragment;
import com.dorlevex.tesjorapp.interfaces.LocationUpdaterInterface;
import com.dorlevex.tesjorapp.model.advertisementbanner.AdvertisementBannerModel;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.model.realms.AdvertiseRealmObj;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetAuctionList;
import com.dorlevex.tesjorapp.model.requesters.GetMainScreen;
import com.dorlevex.tesjorapp.model.requesters.GetOrderingListRequester;
import com.dorlevex.tesjorapp.model.requesters.GetUserProfile;
import com.dorlevex.tesjorapp.services.map.LocationController;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AdvertisementHelper;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.ImageCache;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.SharedPreferences;
import com.dorlevex.tesjorapp.utils.TesjorAnimationUtil;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.views.CustomToolbarView;
import com.dorlevex.tesjorapp.views.DialogAnnouncement.DialogAnnouncement;
import com.dorlevex.tesjorapp.views.DialogAnnouncement.DialogAnnouncementVERSION;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.GroupOrderInviteDialog;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatus;
import com.dorlevex.tesjorapp.views.TesJorHomeBackground;
import com.dorlevex.tesjorapp.views.TesjorAvailableCouponView;
import com.dorlevex.tesjorapp.views.TesjorOrderDraft;
import com.dorlevex.tesjorapp.views.auction.CustomAuctionBanner;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Gets taps from the tab and service buttons through onClick, and location updates through
 * LocationUpdaterInterface once onCreate registers it with LocationController.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, LocationUpdaterInterface {
    /**
     * Holds at most one pending main-screen request. Each getMainScreenOnHomeScreen call cancels
     * the old timer and makes a new one, and onDestroy cancels it so no task fires after the
     * screen is gone.
     */
    private Timer getBadgeTimer;
    private GifImageView gifImageView;
    private ImageView pathLogo;
    private CustomToolbarView customToolbarView;
    private RelativeLayout splashLayout;
    private TextView promoBadge;
    private TesJorHomeBackground tesJorSli;
    private LinearLayout smallBannerContainer;
    private TesjorAvailableCouponView couponView;
    /**
     * Remaining coupon credit from the last main-screen response. onClick passes it as the
     * "AVAILABLE_COUPON" extra when it gets the coupon view.
     */
    private double availableCoupon;
    private TextView txtAuctionCount;
    private CustomAuctionBanner customAuctionBanner;
    /**
     * Makes sure the location permission check after the splash fade-out runs only once for this
     * instance.
     */
    private boolean isLocationAsk = false;
    /**
     * True only between onCreate and the first onPause. On the first pass the toolbar mode is set
     * by startMainUiAnimation, so onPostResume skips its own delayed refresh.
     */
    private boolean animateOnCreate = false;

    @Override
    public void startActivityAnimation() {
        // Fades this screen in while the leaving screen slides down.
        overridePendingTransition(R.anim.fade_in, R.anim.activity_slide_down);
    }

    @Override
    protected void onDestroy() {
        // Clears cached location data and stops the badge timer before the views go away, so a
        // queued request cannot run against a destroyed activity.
        LocationController.getInstance(HomeActivity.this).clearLocationCache();
        if (getBadgeTimer != null) {
            getBadgeTimer.cancel();
        }
        customAuctionBanner.clear();
        customAuctionBanner = null;
        super.onDestroy();
    }

    /**
     * Becomes true when the auction list loads and false when the request fails.
     */
    private boolean auctionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so this launch's onPostResume sees that it is the first pass.
        animateOnCreate = true;
        // Resets the LocationController's static state before getInstance is used later in this
        // method.
        LocationController.clear();
        this.setContentView(R.layout.activity_home);
        customToolbarView = (CustomToolbarView) findViewById(R.id.custom_toolbar);
        promoBadge = (TextView) findViewById(R.id.promo_badge);
        couponView = (TesjorAvailableCouponView) findViewById(R.id.coupon_view);
        txtAuctionCount = (TextView) findViewById(R.id.txt_auction_count);
        customAuctionBanner = (CustomAuctionBanner) findViewById(R.id.auctionCustomBanner);
        customAuctionBanner.setAuctionClickListener(new CustomAuctionBanner.AuctionClickListener() {
            @Override
            public void onAuctionClick(int auctionId) {
                AuctionBidActivity.launch(HomeActivity.this, auctionId);
            }
        });

        couponView.setVisibility(View.INVISIBLE);

        // Fetches the auction list once per creation. On success the "data" array is parsed into
        // AuctionItemModel objects and handed to the banner, which is then started next to the
        // coupon view. A parsing exception is only printed, so the banner is not started in that
        // case.
        new GetAuctionList(this).setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                auctionRequested = false;
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                auctionRequested = true;
                try {
                    JSONArray data = response.getJSONArray("data");
                    // The anonymous TypeToken subclass keeps the generic List<AuctionItemModel>
                    // type, which a plain class literal cannot carry through erasure.
                    Type listType = new TypeToken<List<AuctionItemModel>>() {
                    }.getType();
                    List<AuctionItemModel> mList = mGson.fromJson(data.toString(), listType);
                    // The count badge is shown only for a non-empty list; the banner still gets
                    // the list either way.
                    if (mList.size() > 0) {
                        txtAuctionCount.setText(String.valueOf(mList.size()));
                        txtAuctionCount.setVisibility(View.VISIBLE);
                    }
                    customAuctionBanner.setList(mList);
                    customAuctionBanner.start(couponView);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });


        // One requester is created here and reused by every later main-screen refresh, and all its
        // responses go to mainScreenResponse.
        getMainScreen = GetMainScreen.with(this);
        getMainScreen.setOnResponseListener(mainScreenResponse);
        // Handles push extras on the launching intent; onNewIntent does the same for intents that
        // arrive while this screen exists.
        checkAlertDialog(getIntent());
        checkPushToken();
        // The shared-element exit callback is installed only on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.onSharedElementCallback();
            setExitSharedElementCallback(mSharedElementCallback);
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        gifImageView = (GifImageView) findViewById(R.id.gif_img);
        pathLogo = (ImageView) findViewById(R.id.path_logo);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_home);
        setSupportActionBar(mToolbar);
        // The toolbar stays hidden until startMainUiAnimation or onResume shows it.
        mToolbar.setVisibility(View.GONE);
        // The splash appears only when the launching intent has IS_SHOW_SPLASH_SCREEN set to true.
        // Without it the main UI animates in at once. With it, hideSplashLayout runs after 3200 ms
        // and starts the main UI when its fade-out ends.
        if (!isShowSplashScreen()) {
            splashLayout.setVisibility(View.GONE);
            startMainUiAnimation();
        } else {
            splashLayout.setVisibility(View.VISIBLE);
            gifImageView.setImageResource(R.drawable.tesjor);
            splashLayout.setBackgroundResource(R.drawable.ic_background);
            pathLogo.setImageResource(R.drawable.ic_dorlevex_logo);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideSplashLayout();
                }

            }, 3200);
        }
        if (this.getSupportActionBar() != null)
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tesJorSli = (TesJorHomeBackground) findViewById(R.id.slideshow_View);
        // Banners are built here, while the splash may still be showing. If the splash is shown,
        // the end of its fade-out calls removeAllViews on this container again.
        setSmallBanners();
        // All six buttons share this activity as their listener and are told apart by view id in
        // onClick.
        findViewById(R.id.tab_bottom_layout_near_by).setOnClickListener(this);
        findViewById(R.id.tab_bottom_layout_promotion).setOnClickListener(this);
        findViewById(R.id.tab_bottom_layout_tutorial).setOnClickListener(this);
        findViewById(R.id.btn_dine_in).setOnClickListener(this);
        findViewById(R.id.btn_take_out).setOnClickListener(this);
        findViewById(R.id.btn_delivery).setOnClickListener(this);
        statusBarTransparent();
        tutorialBadge = (TextView) findViewById(R.id.tutorial_badge);
        // Registers for updates so real-time fixes reach onRealTimeUpdateLocationCallBack.
        LocationController.getInstance(this).setLocationUpdateListener(this);
        viewOrderDraft = (TesjorOrderDraft) findViewById(R.id.view_order_draft);

    }

    @Override
    public void onRealTimeUpdateLocationCallBack(Object caller, Location location) {
        // Real-time fixes are passed on only when MapListFragment.getInstance returns an instance;
        // otherwise they are dropped.
        MapListFragment mapListFragment = MapListFragment.getInstance();
        if (mapListFragment != null) {
            mapListFragment.onRealTimeUpdateLocationCallBack(caller, location);
        }
    }

    /**
     * One-off location results get no action here; only real-time updates are passed on.
     */
    @Override
    public void onLocationCallBack(Object caller, Location location) {

    }

    /**
     * Permission outcomes get no action here; LocationController gets the raw result through
     * onRequestPermissionsResult.
     */
    @Override
    public void onUserPermissionLocation(boolean isPermitted) {

    }

    @Override
    public void onReceiveEvent(String eventName, JSONObject data) {
        super.onReceiveEvent(eventName, data);
    }

    @Override
    public void onReceiveMessage(JSONObject data) {
        // Every incoming message schedules a main-screen refresh with the sync-data check turned
        // on.
        super.onReceiveMessage(data);
        getMainScreenOnHomeScreen(true);
    }

    @Override
    public void onPause() {
        // Pauses the slideshow, location updates and banner animation. Clearing animateOnCreate
        // lets later onPostResume calls refresh the toolbar mode.
        super.onPause();
        tesJorSli.pause();
        LocationController.getInstance(this).onPause();
        customAuctionBanner.pauseAnimation();
        animateOnCreate = false;
    }

    @Override
    protected void onResume() {
        // onStop and onRestart hide the toolbar, so it is shown again before the base resume runs.
        if (mToolbar.getVisibility() != View.VISIBLE) {
            mToolbar.setVisibility(View.VISIBLE);
        }
        super.onResume();
        tesJorSli.start();
        LocationController.getInstance(this).onResume();
        customAuctionBanner.resumeAnimation();
        // For logged-in users this fetches the profile and may prompt for a password.
        checkToReloadPasswordFragment();
        // Guests never see the order-draft view; logged-in users reload the ordering list from
        // offset 0 on every resume.
        if (isLoggedIn()) {
            requestOrderingList(0);
        } else {
            viewOrderDraft.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        // Hides the toolbar while the return animation runs; onResume shows it again.
        mToolbar.setVisibility(View.INVISIBLE);
        super.onRestart();
        startActivityAnimationMain();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocationController.getInstance(this).onStop();
        mToolbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Static, so it is shared by every instance. checkAlertDialog sets it from the "show_dialog"
     * extra, and while it is true the base push-notification dialog is held back because
     * checkAlertDialog shows its own.
     */
    public static boolean isShowDialog = false;

    @Override
    public void showPushNotificationDialog() {
        if (!isShowDialog) super.showPushNotificationDialog();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Only after a pause and resume, the toolbar mode is updated 200 ms later to follow the
        // current login state.
        if (!animateOnCreate) {
            Utils.Delay(this, 200, new TimerTask() {
                @Override
                public void run() {
                    customToolbarView.setMode(isLoggedIn());
                }
            });
        }
        // Logged-in users get a badge refresh on each resume, without the sync-data check.
        if (isLoggedIn()) {
            getMainScreenOnHomeScreen(false);
        }
        // Labels are reapplied 300 ms after each resume and posted back to the UI thread.
        // TimerTask is accepted here because it implements Runnable.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new TimerTask() {
                    public void run() {
                        onUpdateLanguage();
                    }
                });
            }
        }, 300);

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Menu indexes are 1 for nearby, 2 for promotions and 0 for the three service buttons,
        // which differ only by type code: dine-in "POF", take-out "PUF", delivery "DLF". The
        // tutorial tab opens the auction screen instead of a brand list.
        switch (v.getId()) {

            case R.id.tab_bottom_layout_near_by:
                this.initFragmentLayout(1, "POF");
                break;
            case R.id.tab_bottom_layout_promotion:
                // The promo badge is hidden for good once the user opens promotions.
                promoBadge.setVisibility(View.GONE);
                this.initFragmentLayout(2, "POF");
                break;
            case R.id.tab_bottom_layout_tutorial:
                startActivity(new Intent(this, AuctionActivity.class));
                break;
            case R.id.btn_dine_in:
                this.initFragmentLayout(0, "POF");
                break;
            case R.id.btn_take_out:
                this.initFragmentLayout(0, "PUF");
                break;
            case R.id.btn_delivery:
                this.initFragmentLayout(0, "DLF");
                break;
            case R.id.coupon_view:
                intent = new Intent(this, AvailableCouponActivity.class);
                intent.putExtra("AVAILABLE_COUPON", getAvailableCoupon());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The slideshow is started in both onStart and onResume, so it runs after any return to
        // this screen.
        tesJorSli.start();
        LocationController.getInstance(this).onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on so the request made by checkPermissions is settled inside
        // LocationController.
        LocationController.getInstance(this).onRequestPermissionsResultCallBack(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to LocationController first, whatever the request code, because it may
        // own the request.
        LocationController.getInstance(this).onActivityResultCallBack(requestCode, resultCode, data);
        // 151: returning from ChooseLanguageActivity
        if (resultCode == 151 && requestCode == 151) {
            // Labels are refreshed only when the language screen returns data; the tutorial check
            // runs either way.
            if (data != null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        runOnUiThread(new TimerTask() {
                            public void run() {
                                onUpdateLanguage();
                            }
                        });
                    }
                }, 300);
            }
            if (!SharedPreferences.getConstant(this).isShowedTutorial())
                PopupNewTutorialActivity.check(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkAlertDialog(intent);
    }

    private TextView tutorialBadge;
    private Toolbar mToolbar;
    private TesjorOrderDraft viewOrderDraft;
    /**
     * Remembers that orders exist while the splash still covers the screen, so
     * startMainUiAnimation can reveal the draft view later. It is only ever set to true.
     */
    private boolean isShowOrderDraft;

    private boolean isShowSplashScreen() {
        // False when the extra is missing.
        return getIntent().getBooleanExtra("IS_SHOW_SPLASH_SCREEN", false);
    }

    public double getAvailableCoupon() {
        return availableCoupon;
    }

    public void setAvailableCoupon(double availableCoupon) {
        this.availableCoupon = availableCoupon;
    }

    private void checkUrlRedirect() {
        // The URL_REDIRECT extra is JSON whose "type" picks the target. "auction" opens the
        // auction page with auction_id, and "invite_code" opens search with "code", so
        // {"type":"invite_code","code":"X"} starts SearchActivity with code X. Any other or
        // missing type opens a brand page. Bad JSON is only printed. This runs from
        // startMainUiAnimation, so after any splash.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("URL_REDIRECT"))) {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("URL_REDIRECT"));
                if (jsonObject.optString("type").equalsIgnoreCase("auction")) {
                    AuctionBidAboutActivity.launchFromHome(this, jsonObject.optInt("auction_id"));
                } else if (jsonObject.optString("type").equalsIgnoreCase("invite_code")) {
                    startActivity(new Intent(this, SearchActivity.class).putExtra("code", jsonObject.optString("code")));
                } else {
                    ViewBrandActivity.launch(this, jsonObject.optInt("brand_id"), jsonObject.optString("transaction_type_cd"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles push notification extras carried by the intent.
     *
     * @param intent
     */
    private void checkAlertDialog(final Intent intent) {
        String subAction = intent.getStringExtra("SUB_ACTION");
        // Updated from every intent, even one with no SUB_ACTION, before the early return below.
        isShowDialog = intent.getBooleanExtra("show_dialog", false);
        if (subAction == null || subAction.isEmpty()) {
            return;
        }
        // With push_data and show_dialog set, this shows an announcement or a transaction-status
        // dialog. With push_data alone, it acts on "ViewBrand" or "JOIN_ORDER". Without push_data,
        // SUB_ACTION becomes an intent action and all extras are forwarded. Any exception is only
        // printed.
        try {
            if (intent.getStringExtra("push_data") != null) {
                JSONObject pushData = new JSONObject(intent.getStringExtra("push_data"));
                if (isShowDialog) {
                    if (intent.getBooleanExtra("dialogAnnonucement", false)) {
                        // The old announcement is dismissed first, so only the newest one is
                        // tracked.
                        if (getDialogAnnouncement() != null) {
                            getDialogAnnouncement().dismiss();
                        }
                        Dialog dialog = DialogAnnouncement.create(this, new JSONObject(intent.getStringExtra("push_data"))).buildDialog();
                        setDialogAnnouncement(dialog);
                    } else {
                        // The dialog type comes from notification_type_cd. When create returns
                        // null nothing is shown, but the stored push data is still cleared.
                        TesjorPopUpDialogTransactionStatus popUpDialog = TesjorPopUpDialogTransactionStatus.create(this, pushData.getString("notification_type_cd"), pushData);
                        if (popUpDialog != null)
                            showTransactionStatusDialog(popUpDialog);
                        RealmHelper.with(this).clearPushNotificationData();
                    }
                } else if (subAction.equalsIgnoreCase("ViewBrand")) {
                    // A positive merchant_id opens the restaurant detail page. A missing
                    // merchant_id reads as 0 through optInt, so it falls through to the brand
                    // page.
                    if (pushData.optInt("merchant_id") > 0) {
                        // Keeps the first part of a pipe-separated code, so "POF|DLF" gives "POF".
                        // The pipe is escaped because split takes a regex.
                        String tranTypeCd = pushData.optString("transaction_type_cd").split("\\|")[0];
                        startActivity(RestaurantDetailActivity.getNewIntent(this, pushData.optInt("id"), pushData.optInt("merchant_id"), -1, tranTypeCd));
                    } else {
                        ViewBrandActivity.launch(this, pushData.optInt("id"), pushData.optString("transaction_type_cd"));
                    }
                } else if (subAction.equalsIgnoreCase("JOIN_ORDER")) {
                    new GroupOrderInviteDialog(this, pushData.optInt("id"));
                }
            } else {
                // SUB_ACTION is used as the intent action, so it must match an action some
                // activity handles.
                Intent newIntent = new Intent(subAction);
                newIntent.putExtras(intent.getExtras());
                startActivity(newIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GetMainScreen getMainScreen;

    private void getMainScreenOnHomeScreen(final boolean isEnableSyncData) {

        // Cancelling and replacing the timer merges rapid calls, such as onPostResume followed by
        // onReceiveMessage, into one request 500 ms after the last call, carrying the flag from
        // that call.
        if (getBadgeTimer != null) {
            getBadgeTimer.cancel();
        }

        getBadgeTimer = null;

        getBadgeTimer = new Timer();

        getBadgeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's background thread, so the requester is started on
                // the UI thread.
                HomeActivity.this.runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        HomeActivity.this.getMainScreen.setEnableCheckSyncData(isEnableSyncData);
                        HomeActivity.this.getMainScreen.execute();
                    }
                });
            }
        }, 500);
    }

    /**
     * Handles each main-screen response. A non-null "app_android_version" object builds a version
     * announcement. Missing integer counts read as 0 through optInt, and a missing coupon key
     * gives NaN from optDouble.
     */
    private Response.Listener mainScreenResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            JSONObject app_android_version = response.optJSONObject("app_android_version");
            if (app_android_version != null) {
                DialogAnnouncementVERSION dialogAnnounce = new DialogAnnouncementVERSION(HomeActivity.this);
                dialogAnnounce.setData(app_android_version);
                dialogAnnounce.buildDialog();
                //Dismiss if show dialog push notification
                if (getDialogAnnouncement() != null && dialogAnnounce.getDialog().isShowing()) {
                    getDialogAnnouncement().dismiss();
                }
                // Stored so that a later push announcement in checkAlertDialog can dismiss it
                // first.
                setDialogAnnouncement(dialogAnnounce.getDialog());
            }

            // The order badge adds completed and approved counts, so total_com_order 2 plus
            // total_apr_order 1 shows 3.
            customToolbarView.setBadge(response.optInt("total_com_order") + response.optInt("total_apr_order"), "order");
            customToolbarView.setBadge(response.optInt("total_unseen_notification"), "noti");
            customToolbarView.setBadge(response.optInt("total_unseen_chat"), "chat");
            setAvailableCoupon(response.optDouble("remaining_coupon_credit"));
            couponView.setCouponAvailable(getAvailableCoupon());
            // The jump animation plays only when some orders are approved, and the pending
            // animation only when some wait for an update.
            customToolbarView.showJumpAnimation(response.optInt("total_apr_order") > 0);
            customToolbarView.showPendingAnimation(response.optInt("total_wat_upd_order") > 0);
        }
    };

    private void requestOrderingList(final int offset) {
        GetOrderingListRequester requester = new GetOrderingListRequester(this);
        requester.setOffset(offset);
        // Errors are ignored, so the draft view keeps whatever state it had.
        requester.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requester.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The order count is taken from metadata.total.
                int orderCount = JSONUtils.optJSONObject(response, "metadata").optInt("total");
                if (orderCount > 0) {
                    // The draft view is shown only once the splash is gone; otherwise the flag
                    // defers it to startMainUiAnimation.
                    if (splashLayout.getVisibility() == View.GONE) {
                        viewOrderDraft.setVisibility(View.VISIBLE);
                    }
                    isShowOrderDraft = true;
                } else {
                    viewOrderDraft.setVisibility(View.INVISIBLE);
                }

                // The number is updated even when the view stays hidden.
                viewOrderDraft.setOrderDraftNumber(orderCount);
            }
        });
    }

    public void setSmallBanners() {
        // Reads the cached ads for the current ads version that have a small-banner file path, and
        // closes this Realm instance once the views are built.
        Realm mRealm = Realm.getInstance(AdvertisementHelper.getConfig());
        RealmResults<AdvertiseRealmObj> elements = mRealm.where(AdvertiseRealmObj.class)
                .equalTo("version", AdvertisementHelper.getAdsVersion())
                .isNotNull("basFilePath").findAll();
        // All thumbnails share one parameters object: square, sized by the "ninety" dimension,
        // with equal weight and an "eight" margin on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getDimension(R.dimen.ninety), getDimension(R.dimen.ninety), 1f);
        layoutParams.setMargins(getDimension(R.dimen.eight), getDimension(R.dimen.eight), getDimension(R.dimen.eight), getDimension(R.dimen.eight));
        smallBannerContainer = (LinearLayout) findViewById(R.id.llSmallBannerContainer);
        TextView tvSponsor = (TextView) findViewById(R.id.tv_sponsors);
        // The sponsor label stays hidden unless at least one thumbnail is added. Its text is set
        // to "Sponsors" only when there are two or more results.
        tvSponsor.setVisibility(View.GONE);
        smallBannerContainer.removeAllViews();
        if (elements.size() > 1) {
            tvSponsor.setText("Sponsors");
        }
        AdvertiseRealmObj advertise = null;
        ImageView img;
        // show at most three banners
        for (int i = 0; i < elements.size(); i++) {
            advertise = elements.get(i);
            img = new ImageView(this);
            img.setLayoutParams(layoutParams);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(this)
                    .load(advertise.getBasFilePath())
                    .centerCrop()
                    .fitCenter()
                    .into(img);
            smallBannerContainer.addView(img);
            tvSponsor.setVisibility(View.VISIBLE);
            // Stopping after index 2 means three results give three thumbnails and ten results
            // still give three.
            if (i == 2) break;
        }
        mRealm.close();
    }

    private void hideSplashLayout() {
        // The listener is attached through getAnimation after startAnimation, because the loaded
        // animation is not kept in a variable.
        splashLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        splashLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // As the fade starts, a user who has not picked a language is sent to the language
                // screen with request code 151. Otherwise a user who has not seen the tutorial
                // gets the tutorial check.
                if (!SharedPreferences.getConstant(HomeActivity.this).isSelectedLanguage())
                    HomeActivity.this.startActivityForResult(new Intent(HomeActivity.this, ChooseLanguageActivity.class), 151);
                else if (!SharedPreferences.getConstant(HomeActivity.this).isShowedTutorial())
                    PopupNewTutorialActivity.check(HomeActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The main UI starts once the splash has fully faded.
                HomeActivity.this.startMainUiAnimation();
                HomeActivity.this.splashLayout.setVisibility(View.GONE);
                // Clearing the background and setting image resource 0 drop the splash drawables,
                // and the splash's child views are removed.
                HomeActivity.this.splashLayout.setBackground(null);
                HomeActivity.this.gifImageView.setImageResource(0);
                HomeActivity.this.pathLogo.setImageResource(0);
                HomeActivity.this.smallBannerContainer.removeAllViews();
                HomeActivity.this.splashLayout.removeAllViews();
                // The location permission check runs only after the first splash fade-out for this
                // instance.
                if (!isLocationAsk) {
                    LocationController.getInstance(HomeActivity.this).checkPermissions();
                    isLocationAsk = true;
                }
            }
        });
    }

    private void startMainUiAnimation() {
        View bottomButtonLayout = findViewById(R.id.bottom_button_layout);
        TesjorAnimationUtil.AnimateSlideUpIn(bottomButtonLayout);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
        findViewById(R.id.restaurent_type_layout).setVisibility(View.VISIBLE);
        // The service buttons start invisible before they are passed to AnimateScaleIn.
        findViewById(R.id.btn_dine_in).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_take_out).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_delivery).setVisibility(View.INVISIBLE);
        TesjorAnimationUtil.AnimateScaleIn(findViewById(R.id.btn_dine_in), findViewById(R.id.btn_take_out), findViewById(R.id.btn_delivery));
        // The first badge refresh includes the sync-data check, and the redirect is handled only
        // after the main UI is up.
        getMainScreenOnHomeScreen(true);
        customToolbarView.setMode(isLoggedIn());
        checkUrlRedirect();
        // Shows a draft that was found while the splash was still up.
        if (isShowOrderDraft)
            viewOrderDraft.setVisibility(View.VISIBLE);
    }

    public void onUpdateLanguage() {
        ((TextView) findViewById(R.id.tv_dine_in)).setText(getString(R.string.text_dine_in));
        ((TextView) findViewById(R.id.tv_take_out)).setText(getString(R.string.text_take_out));
        ((TextView) findViewById(R.id.tv_delivery)).setText(getString(R.string.delivery));
        ((TextView) findViewById(R.id.tv_nearby)).setText(getString(R.string.near_by));
        ((TextView) findViewById(R.id.tv_promotion)).setText(getString(R.string.promotions));
        ((TextView) findViewById(R.id.tv_tutorial)).setText(getString(R.string.txt_auctions));
        customToolbarView.getTextView().setText(getString(R.string.where_do_you_want_do_eat));
    }

    public void initFragmentLayout(final int menuIndex, final String type) {
        // Every menu opens BrandListActivity for a result, told apart only by menu index and type
        // code.
        BrandListActivity.launchForResult(this, menuIndex, type);
    }

    public int getDimension(int id) {
        // Turns a dimension resource into whole pixels for the banner layout parameters.
        return getResources().getDimensionPixelSize(id);
    }

    public boolean isAllCached(final AdvertisementBannerModel model, final boolean isSmallBanner) {
        // Returns false for a null model. Otherwise it returns true only when every non-null photo
        // already has a PNG named by its photo id in banner_cache_dir, so an empty list gives
        // true. Each missing file starts a download whose bitmap is stored later, so the result
        // describes only the moment of the call and a later call may return true.
        boolean isAllCached = true;
        if (model == null) {
            return false;
        }

        for (int i = 0, l = model.getAdvertisementDataModels().size(); i < l; i++) {
            PhotosModel photosModel;
            int width, height;
            // Small banners use the "bas" photo at 500x500, and large ones use the "bab" photo at
            // 720x1280.
            if (isSmallBanner) {
                photosModel = model.getAdvertisementDataModels().get(i).getBanner().getBas();
                width = 500;
                height = 500;
            } else {
                photosModel = model.getAdvertisementDataModels().get(i).getBanner().getBab();
                width = 720;
                height = 1280;
            }
            if (photosModel != null) {
                File imgFile = new File(ImageCache.getDir(this, "banner_cache_dir").getPath() + "/" + photosModel.getPhotoId() + ".png");
                if (!imgFile.exists()) {
                    isAllCached = false;
                    // A final copy, so the anonymous Glide target can read the photo id when the
                    // bitmap arrives.
                    final PhotosModel capturedPhoto = photosModel;
                    Glide.with(this)
                            .load(photosModel.getPhotoUrl())
                            .asBitmap()
                            .centerCrop()
                            .fitCenter()
                            .into(new SimpleTarget<Bitmap>(width, height) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    ImageCache.storeImage(HomeActivity.this, "banner_cache_dir", resource, String.valueOf(capturedPhoto.getPhotoId()));
                                }
                            });
                }
            }
        }

        return isAllCached;
    }


    private void checkToReloadPasswordFragment() {
        // Only logged-in users have a profile to check.
        if (isLoggedIn()) {
            requestUserProfile();

        }
    }

    private void requestUserProfile() {
        // Loads the current user's profile and saves it as a UserResponse in app preferences
        // before the password check. Users without a password get the set-password dialog.
        // NeedLoginException is only printed.
        GetUserProfile request = new GetUserProfile(this);
        request.setUserId(getTesjorUserId());
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LoginModel model = mGson.fromJson(response.toString(), LoginModel.class);
                UserResponse userResponse = new UserResponse();
                userResponse.setLoginModel(model);
                AppSharedPreferences.getConstant(HomeActivity.this).setAppSharedUserResponse(userResponse);
                try {
                    if (!getUserInfo().isPassword()) {
                        SetPasswordToSocialAccountDialogFragment fragment;
                        fragment = SetPasswordToSocialAccountDialogFragment.newInstance(getTesjorUserId());
                        fragment.show(getFragmentManager(), "");
                    }
                } catch (AppSharedPreferences.NeedLoginException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public TesJorHomeBackground getTesJorSli() {
        // Gives other code access to the home slideshow view that this activity starts and pauses.
        return tesJorSli;
    }

}
