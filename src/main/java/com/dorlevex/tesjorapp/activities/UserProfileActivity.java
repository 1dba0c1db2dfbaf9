/*
 * Shows the signed-in user's account hub: avatar, cover, coin balance, loyalty points and
 * language, plus buttons that open other account screens or log out. onCreate draws from the login
 * model returned by getUserInfo. When that model is missing, it sends the user to
 * TesJorLoginActivity and finishes. Each onResume fetches the profile from the server, saves it
 * through AppSharedPreferences, then calls setupProfileCoverAndPoint, which rereads the model,
 * redraws the images and fetches the balance again. onClick routes taps by view id, and logout
 * clears local user data only after the server confirms.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.language.LanguageModel;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetLanguagesListRequester;
import com.dorlevex.tesjorapp.model.requesters.GetUserPointsNumber;
import com.dorlevex.tesjorapp.model.requesters.GetUserProfile;
import com.dorlevex.tesjorapp.model.requesters.LogoutRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.listview.CountryListViewAdapter;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.views.CircleTransformation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts the screen with no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, UserProfileActivity.class));
    }

    private TextView text_language;
    /**
     * Shared by the language dialog and getUserProfile to parse JSON responses.
     */
    private Gson mGSON = new Gson();
    private ImageView image_avatar;
    private ImageView image_profile_cover;
    private TextView text_tesjorpoint;
    /**
     * Shows the loyalty points from the profile response, while text_tesjorpoint shows balance_amt
     * from GetUserPointsNumber.
     */
    private TextView tvLoyaltypoint;

    @Override
    public void onClick(View view) {
        // Views whose id has no case here do nothing.
        switch (view.getId()) {
            case R.id.material_menu_view: {
                onBackPressed();
                break;
            }
            case R.id.btnProfile:
                ProfileActivity.launch(view.getContext());
                break;
            case R.id.ll_invite_to_download: {
                // Sends the invite text through the system share chooser, so any app that accepts
                // plain text can be picked.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Constant.INVITE_MESSAGE);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Invite to install Tesjor App");
                startActivity(Intent.createChooser(sendIntent, "Share with:"));
                break;
            }
            case R.id.home_after_login_btn_setting: {
                SettingsActivity.launch(UserProfileActivity.this);
                break;
            }
            case R.id.home_after_login_btn_address:{
                startActivity(new Intent(UserProfileActivity.this, LocationActivity.class));
                break;
            }
            case R.id.coupon:{
                startActivity(new Intent(UserProfileActivity.this,CouponActivity.class));
                break;
            }
            case R.id.home_after_login_btn_tutorial: {
                startActivity(new Intent(UserProfileActivity.this, TutorialActivity.class));
                break;
            }
            // Logging out needs a server round trip first; see logout.
            case R.id.btnLogout:
                logout();
                break;
            case R.id.aution:{
                startActivity(new Intent(UserProfileActivity.this, AuctionActivity.class));
                break;
            }
            case R.id.btnsavebooking: {
                startActivity(new Intent(UserProfileActivity.this, TesjorOrderDraftActivity.class));
                break;
            }
            case R.id.tesjor_point:{
                startActivity(new Intent(UserProfileActivity.this,TesjorCoinActivity.class));
                break;
            }
            case R.id.btnQrcode:
                startActivity(new Intent(UserProfileActivity.this, QRCodeActivity.class));
                break;
            case R.id.btnFavorite:
                startActivity(new Intent(UserProfileActivity.this, FavoriteActivity.class));
                break;
            case R.id.btnReview:
                startActivity(new Intent(UserProfileActivity.this, ReviewActivity.class));
                break;
            case R.id.ll_support:
                SupportActivity.launch(UserProfileActivity.this);
                break;
            case R.id.btnLoyaltyPoint:
                LoyaltyPointActivity.launch(UserProfileActivity.this);
                break;
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_after_login);
        MaterialMenuView menuView = findViewById(R.id.material_menu_view);
        menuView.setState(MaterialMenuDrawable.IconState.X);
        image_avatar = findViewById(R.id.image_avatar);
        image_profile_cover = findViewById(R.id.profile_cover);
        text_tesjorpoint = findViewById(R.id.point_num);
        tvLoyaltypoint = findViewById(R.id.tvLoyaltyPointNum);

        LinearLayout linearlayout_language = findViewById(R.id.home_after_login_btn_language);
        linearlayout_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageChoiceDialog();
            }
        });
        text_language = findViewById(R.id.home_after_login_language);
        // Shows the language code supplied by the parent; showLanguageChoiceDialog replaces it
        // when the user picks another.
        text_language.setText(getLanguageCode());
        LoginModel logInModel = null;
        try {
            // A NeedLoginException is only printed; the model then stays null and the login branch
            // below runs.
            logInModel = getUserInfo();
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }
        // The else branch also runs when the activity is already finishing, so it opens the login
        // screen in that case too.
        if (logInModel != null && !isFinishing()) {
            Glide.with(UserProfileActivity.this)
                    .load(logInModel.getUserProfilePhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_default_profile)
                    .placeholder(R.drawable.ic_default_profile)
                    .transform(new CircleTransformation(UserProfileActivity.this))
                    .into(image_avatar);
            // An empty or missing cover URL loads the bundled blurred cover instead.
            if (logInModel.getUserCover() != null && !logInModel.getUserCover().isEmpty()) {
                Glide.with(UserProfileActivity.this)
                        .load(logInModel.getUserCover())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(image_profile_cover);
            } else {
                Glide.with(UserProfileActivity.this)
                        .load(R.drawable.bg_blur_cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(image_profile_cover);
            }
            GetUserPointsNumber request = new GetUserPointsNumber(UserProfileActivity.this);
            request.setUserId(logInModel.getUserId());
            // The listener is attached before getCache so the balance text is set from whatever
            // that call delivers; setupProfileCoverAndPoint later fetches the same value with
            // execute.
            request.setOnResponseListener(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A missing balance_amt field falls back to 0.00 before formatting.
                    text_tesjorpoint.setText(NumberFormat.format(response.optDouble("balance_amt", 0.00)));
                }
            });
            request.getCache();
        } else {
            // REORDER_TO_FRONT brings an existing login activity forward instead of stacking a new
            // one, and finish removes this screen so back does not return to it.
            Intent i = new Intent(UserProfileActivity.this, TesJorLoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            finish();
        }
        Log.d("isForceUpdate", "onCreate: " + com.dorlevex.tesjorapp.utils.SharedPreferences.getConstant(getApplicationContext()).isHaveUpdate());
        // Reveals the notification marker when the stored constants report that an update is
        // available.
        if(com.dorlevex.tesjorapp.utils.SharedPreferences.getConstant(getApplicationContext()).isHaveUpdate()){
            findViewById(R.id.tv_notification).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the profile, images and balance are refreshed
        // after the user changes them elsewhere.
        getUserProfile();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Leaves the screen if the user was logged out while another activity was on top.
        if (!isLoggedIn())
            onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 333 is handled: a successful result still leaves if no login remains,
        // and a cancelled one always leaves.
        if (resultCode == RESULT_OK && requestCode == 333) {
            if (!isLoggedIn()) {
                onBackPressed();
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 333) {
            onBackPressed();
        }
    }

    @Override
    public void onConnectionChange(boolean isHaveInternet, int socketStatus) {
        super.onConnectionChange(isHaveInternet, socketStatus);
    }

    private void logout() {
        // The indeterminate dialog stays up until the server answers; the error path dismisses it
        // at once and the success path dismisses it 500 ms later.
        final ProgressDialog proDia = ProgressDialog.show(this, "", "Logging out...", true);
        proDia.show();
        LogoutRequester.with(UserProfileActivity.this).setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                proDia.dismiss();
                Toast.makeText(UserProfileActivity.this, "Could not log out!", Toast.LENGTH_SHORT).show();
            }
        }).execute(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Local cleanup runs only after the logout request succeeds. It clears, in order,
                // shared preferences, the socket, recent transfers in Realm, notifications and the
                // saved contact fields.
                AppSharedPreferences.getConstant(UserProfileActivity.this).clearAll();
                disConnectSocket();
                RealmHelper.with(UserProfileActivity.this).clearRecentTransferRealmObject();

                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();
                clearSaveContact();//clear contact save
                // The Handler is created on the main thread, where Volley delivers responses, so
                // after 500 ms it closes the dialog and the screen on that thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        proDia.dismiss();
                        finish();
                    }
                }, 500);
            }
        });
    }

    private void clearSaveContact() {
        // Overwrites the four contact keys with empty strings rather than removing them; apply
        // writes them asynchronously.
        android.content.SharedPreferences contactPrefs = getSharedPreferences("contact_save", Context.MODE_PRIVATE);
        contactPrefs.edit().putString("FirstName", "").putString("LastName", "").putString("Email", "").putString("PhoneNumber", "").apply();
    }

    private void showLanguageChoiceDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(UserProfileActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.country_dialog_layout, null);
        mBottomSheetDialog.setContentView(sheetView);
        RecyclerView recyclerview_country = sheetView.findViewById(R.id.lvCountryZ);
        TextView title = sheetView.findViewById(R.id.title);
        title.setText("Choose Language");
        recyclerview_country.setHasFixedSize(true);
        recyclerview_country.setLayoutManager(new LinearLayoutManager(this));

        // Starts with an empty list that the language response fills once it arrives, so the sheet
        // can appear before its rows do.
        final CountryListViewAdapter adapter = new CountryListViewAdapter(UserProfileActivity.this, new ArrayList<>());
        recyclerview_country.setAdapter(adapter);
        GetLanguagesListRequester request = new GetLanguagesListRequester(UserProfileActivity.this);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed language request closes the sheet without any message.
                mBottomSheetDialog.dismiss();
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    // TypeToken keeps the generic List<LanguageModel> type so Gson builds
                    // LanguageModel items rather than plain maps.
                    Type listType = new TypeToken<List<LanguageModel>>() {
                    }.getType();
                    List<LanguageModel> mList = mGSON.fromJson(data.toString(), listType);
                    adapter.addAllItem(mList);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.setOnItemClickListener(new CountryListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only LanguageModel rows change the language, but every tap closes the sheet.
                if (adapter.getItemList().get(position) instanceof LanguageModel) {
                    LanguageModel model = (LanguageModel) adapter.getItemList().get(position);
                    text_language.setText(model.getLanguageCode());
                    // Stores the choice, then LanguageHelper.update applies it to this activity.
                    LanguageHelper.with(UserProfileActivity.this).setSelectedLanguage(model);
                    LanguageHelper.update(UserProfileActivity.this);

                }
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Redraws from the model that getUserProfile has just saved. Unlike onCreate, it loads the
     * medium-size avatar, caches only the transformed result, sets no error image, and requests
     * the balance over the network with execute.
     */
    private void setupProfileCoverAndPoint() {

        LoginModel logInModel = null;
        try {
            logInModel = getUserInfo();
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }
        // When there is no model or the activity is finishing, nothing is drawn and, unlike
        // onCreate, no login screen is opened.
        if (logInModel != null && !isFinishing()) {
            Glide.with(UserProfileActivity.this)
                    .load(ImageSizeSML.toMediumSize(logInModel.getUserProfilePhoto()))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.ic_default_profile)
                    .transform(new CircleTransformation(UserProfileActivity.this))
                    .into(image_avatar);
            if (logInModel.getUserCover() != null && !logInModel.getUserCover().isEmpty()) {
                Glide.with(UserProfileActivity.this)
                        .load(logInModel.getUserCover())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(image_profile_cover);
            } else {
                Glide.with(UserProfileActivity.this)
                        .load(R.drawable.bg_blur_cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(image_profile_cover);
            }
            GetUserPointsNumber request = new GetUserPointsNumber(UserProfileActivity.this);
            request.setUserId(logInModel.getUserId());
            request.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    text_tesjorpoint.setText(NumberFormat.format(response.optDouble("balance_amt", 0.00)));
                }
            });
        }
    }

    private void getUserProfile() {
        GetUserProfile request = new GetUserProfile(this);
        // getTesjorUserId comes from the parent and selects the profile to load.
        request.setUserId(getTesjorUserId());
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt gives 0 when tesjor_point is absent.
                tvLoyaltypoint.setText(String.valueOf(response.optInt("tesjor_point")));
                // The whole response is parsed as a LoginModel and saved before
                // setupProfileCoverAndPoint runs, because that method reads the model back through
                // getUserInfo.
                LoginModel model = mGSON.fromJson(response.toString(), LoginModel.class);
                UserResponse userResponse = new UserResponse();
                userResponse.setLoginModel(model);
                AppSharedPreferences.getConstant(UserProfileActivity.this).setAppSharedUserResponse(userResponse);
                setupProfileCoverAndPoint();
            }
        });
    }
}
