/*
 * Runs the sign-in screen, where a user logs in with an email or phone number and a password, or
 * through Facebook, Google or Twitter, and can also pick the display language. Clicks reach
 * onClick, which checks the network, then either calls login(), which validates the input and
 * sends it through makeLogin, or starts one provider's login, whose result comes back through
 * onSocialManagerCallBack and is forwarded to loginWithSocial. Both paths end in loginSuccess,
 * which stores the returned user, session and access token, sets RESULT_OK and finishes the
 * activity. All requests share one progress dialog. At most one provider field is non-null after a
 * click, and onActivityResult relies on this to route results.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.User.LoginLogModel;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.language.LanguageModel;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetLanguagesListRequester;
import com.dorlevex.tesjorapp.model.requesters.LoginRequester;
import com.dorlevex.tesjorapp.model.requesters.SocialLoginRequester;
import com.dorlevex.tesjorapp.model.user.Authorize;
import com.dorlevex.tesjorapp.recyclerviews.adapter.listview.CountryListViewAdapter;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.SharedPreferences;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.utils.social.SFacebook;
import com.dorlevex.tesjorapp.utils.social.SGPlus;
import com.dorlevex.tesjorapp.utils.social.SManager;
import com.dorlevex.tesjorapp.utils.social.SManagerCallBackInterface;
import com.dorlevex.tesjorapp.utils.social.STwitter;
import com.dorlevex.tesjorapp.utils.social.models.TwitterModel;
import com.dorlevex.tesjorapp.views.CustomAlertDialogWithMessage;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the login, register and three provider buttons, and
 * its own social callback target, so every provider reports back through onSocialManagerCallBack.
 */
public class TesJorLoginActivity extends BaseActivity implements View.OnClickListener, SManagerCallBackInterface {
    private Button mBtnLogin, mBtnRegister;
    private EditText edtext_emailorphone, edtext_password;
    private ImageView mImgFacebook, mImgGPlus, mImgTwitter, image_cancelEmail, image_cancelPsw;
    /**
     * Obtained from the SManager created in onCreate; onClick keeps only the clicked provider's
     * field and sets the other two to null.
     */
    private SManager mSocialManager;
    private SFacebook mFacebook;
    private SGPlus mGPlus;
    private STwitter mTwitter;
    /**
     * A single dialog instance is shared by every login request on this screen; showProgressDialog
     * sets its style and message again before each show.
     */
    private ProgressDialog progressDialog;
    private TextView text_language;
    private LinearLayout linearlayout_language;
    private Gson mGson = new Gson();
    private Gson mGSON = new Gson();
    String pictureUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the CallbackManager is created and before any
        // Facebook login can start.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_tes_jor_login);
        LinearLayout btnTutorial = findViewById(R.id.tutorial_button);
        LinearLayout llSupport = findViewById(R.id.ll_support);
        mBtnLogin = findViewById(R.id.login_activity_btn_login);
        mBtnRegister = findViewById(R.id.login_activity_btn_register);
        edtext_emailorphone = findViewById(R.id.login_activity_edit_user_name);
        edtext_password = findViewById(R.id.login_activity_edit_pass_word);
        // Hints are looked up through LanguageHelper, so they follow the language currently
        // selected in the app.
        edtext_password.setHint(LanguageHelper.translateWords(this, "Password"));
        edtext_emailorphone.setHint(LanguageHelper.translateWords(this, "Email"));
        TextView mTxtForgotPWD = findViewById(R.id.login_activity_text_forgot_pass_word);
        mImgFacebook = findViewById(R.id.login_activity_img_facebook);
        mImgGPlus = findViewById(R.id.login_activity_img_gplus);
        mImgTwitter = findViewById(R.id.login_activity_img_twitter);
        image_cancelEmail = findViewById(R.id.login_activity_cancel_email);
        image_cancelPsw = findViewById(R.id.login_activity_cancel_password);
        linearlayout_language = findViewById(R.id.tesjor_login_btn_language);
        text_language = findViewById(R.id.tesjor_login_language);
        progressDialog = new ProgressDialog(this);
        // These extras are read after a registration; the banner and the prefill only happen when
        // both keys are present, even if one of them is empty.
        String iEmail = getIntent().getStringExtra("email");
        String iPhone = getIntent().getStringExtra("phonenumber");
        if (iEmail != null && iPhone != null) {
            // A phone number with no email gets the phone message and prefills the phone. Every
            // other combination, including both values empty, takes the email branch and prefills
            // the email (possibly empty).
            if (!iPhone.isEmpty() && iEmail.isEmpty()) {
                CustomAlertDialogWithMessage.show(this, "You have successfully registered. Please check your phone to verify your account.");
                edtext_emailorphone.setText(iPhone);
            } else {
                CustomAlertDialogWithMessage.show(this, "You have successfully registered. Please check your email to verify your account.");
                edtext_emailorphone.setText(iEmail);
            }
        }
        mImgFacebook.setOnClickListener(this);
        mImgGPlus.setOnClickListener(this);
        mImgTwitter.setOnClickListener(this);
        mSocialManager = new SManager(this);
        mBtnRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        final ImageView imgClose = findViewById(R.id.close);
        // The close button's top margin is set to the status bar height, so the button sits below
        // the status bar rather than under it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgClose.getLayoutParams();
        params.setMargins(50, getStatusBarHeight(), 0, 0);
        imgClose.setLayoutParams(params);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TesJorLoginActivity.this, TutorialActivity.class));
            }
        });
        llSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportActivity.launch(v.getContext());
            }
        });
        findViewById(R.id.ll_invite_to_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, Constant.INVITE_MESSAGE);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Invite to install Tesjor App");
                startActivity(Intent.createChooser(intent, "Share with:"));
            }
        });
        // Any edit shows the clear icon. After the edit, the icon is hidden only when the text is
        // empty or whitespace, so "  " hides it here.
        edtext_emailorphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                image_cancelEmail.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String validator = (s.toString()).replaceAll("\\s+", "");
                if (validator.equals("")) {
                    image_cancelEmail.setVisibility(View.GONE);
                }
            }
        });
        // Unlike the email watcher, this one hides the icon only on an exactly empty string, so a
        // password of "  " keeps its clear icon visible.
        edtext_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                image_cancelPsw.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    image_cancelPsw.setVisibility(View.GONE);
                }
            }
        });
        edtext_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action and a hardware Enter key-down both hide the soft
                // keyboard and submit. Returning true consumes the event, so the IME does not
                // handle it again.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(edtext_password.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    login();
                    return true;
                }
                return false;
            }
        });
        image_cancelEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtext_emailorphone.setText("");
            }
        });
        image_cancelPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtext_password.setText("");
            }
        });
        // Shows the current language code and wires up the language picker sheet.
        setLanguageItems();
        mTxtForgotPWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), ForgotPasswordActivity.class));
            }
        });
        // Shows the update badge when the stored constants report that a newer version exists.
        if (SharedPreferences.getConstant(getApplicationContext()).isHaveUpdate()) {
            findViewById(R.id.tv_notification).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        try {
            // RESULT_CANCELED tells the caller that no login happened. The slide-down
            // transition must follow super.onBackPressed to apply to this exit.
            setResult(RESULT_CANCELED, null);
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // The settings click is handled before the network check, so it works offline; every other
        // click below needs a connection.
        if (v.getId() == R.id.home_after_login_btn_setting){
            SettingsActivity.launch(this);
        } else if (isNetworkAvailable()) {
            if (mImgFacebook == v) {
                TesjorFirebaseUtil.logRegisterClickEvent(getApplicationContext(), "facebook");
                // Nulling the other two providers makes sure onActivityResult hands the returned
                // result to the provider that was just started.
                mTwitter = null;
                mGPlus = null;
                mFacebook = (SFacebook) mSocialManager.getSocial(SManager.SocialType.FACEBOOK);
                mFacebook.setOnCallBackListener(this);
                mFacebook.onLogin();
            } else if (mImgGPlus == v) {
                TesjorFirebaseUtil.logRegisterClickEvent(getApplicationContext(), "google_plus");
                mTwitter = null;
                mFacebook = null;
                mGPlus = (SGPlus) mSocialManager.getSocial(SManager.SocialType.GPLUS);
                mGPlus.setOnCallBackListener(this);
                mGPlus.onLogin();
            } else if (mImgTwitter == v) {
                TesjorFirebaseUtil.logRegisterClickEvent(getApplicationContext(), "twitter");
                mFacebook = null;
                mGPlus = null;
                mTwitter = (STwitter) mSocialManager.getSocial(SManager.SocialType.TWITTER);
                mTwitter.setOnCallBackListener(this);
                mTwitter.onLogin();
            } else if (mBtnRegister == v) {
                TesjorFirebaseUtil.logRegisterClickEvent(getApplicationContext(), "Tesjor");
                Intent i = new Intent(TesJorLoginActivity.this, TesjorRegisterActivity.class);
                startActivity(i);
            } else if (mBtnLogin == v) {
                TesjorFirebaseUtil.logTesjorLoginEvent(getApplicationContext());
                login();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    CallbackManager callbackManager;

    @Override
    public void onSocialManagerCallBack(Object callbackType, Object data) {
        // callbackType is compared by its string form, so any value whose toString gives
        // "FACEBOOK" or "GPLUS" selects that branch.
        if (String.valueOf(callbackType).equals("FACEBOOK")) {
            if (data instanceof LoginResult) {
                final AccessToken accessToken = ((LoginResult) data).getAccessToken();
                // The Graph "me" request runs asynchronously. Its callback fires later on
                // completion, and only then does the backend login start.
                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject user, GraphResponse response) {
                                if (user == null) {
                                    Toast.makeText(TesJorLoginActivity.this, "Login fail!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Log.d("LoginWithFacebook", "Done:>> user info " + user.toString());
                                String ID = user.optString("id");
                                // The profile picture URL is built from the Graph user id and
                                // requests the large size.
                                String pictureUrl = "https://graph.facebook.com/" + ID + "/picture?type=large";
                                loginWithSocial("FBK", user.optString("first_name"), user.optString("last_name"), user.optString("email"), ID, accessToken.getToken(), pictureUrl);
                            }
                        });
                Bundle parameters = new Bundle();
                // Restricts the Graph response to these fields. Only id, first_name, last_name and
                // email are read in the callback, each with optString, which yields an empty
                // string when the field is missing.
                parameters.putString("fields", "id,name,first_name,last_name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
                // Logout runs right after the Graph request is queued, not after it completes. The
                // callback uses the token already captured in accessToken.
                mFacebook.onLogout();

            }
        } else if (String.valueOf(callbackType).equals("GPLUS")) {
            if (data instanceof JSONObject) {
                try {
                    String firstName = "";
                    String lastName = "";
                    // check first name and last name
                    String displayName = ((JSONObject) data).getString("display_name");
                    // With limit 2 only the first run of whitespace splits. "Ann Marie Lee" gives
                    // first "Ann" and last "Marie Lee". "Ann" alone makes name[1] throw, which is
                    // caught, so the last name stays "".
                    String[] name = displayName.split("\\s+", 2);
                    try {
                        firstName = name[0];
                        lastName = name[1];
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // Leading whitespace makes the first piece empty. For " Ann" the split gives
                    // ["", "Ann"], so firstName falls back to the whole display name " Ann".
                    if (firstName.isEmpty() && !displayName.isEmpty()) {
                        firstName = displayName;
                    }
                    // getString throws JSONException when email, id or token is missing. The catch
                    // then skips the backend login, but onLogout below still runs because it sits
                    // outside the try.
                    String Email = ((JSONObject) data).getString("email");
                    String ID = ((JSONObject) data).getString("id");
                    String Token = ((JSONObject) data).getString("token");
                    String pictureUrl = "";
                    // The photo is optional; without "photo_url" an empty picture URL is sent.
                    if (((JSONObject) data).has("photo_url")) {
                        pictureUrl = ((JSONObject) data).getString("photo_url");
                    }
                    loginWithSocial("GGP", firstName, lastName, Email, ID, Token, pictureUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mGPlus.onLogout();
            }
        } else if (data instanceof TwitterModel) {
            // twitter callback data.
            try {
                TwitterModel model = (TwitterModel) data;
                // check first name and last name
                String[] name = model.getName().split("\\s+", 2);
                String fname = "";
                String lname = "";
                try {
                    fname = name[0];
                    lname = name[1];
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Any exception in this branch, including from getName() or onLogout, is caught
                // and ignored with no message to the user.
                loginWithSocial("TWT", fname, lname, "", model.getSecret(), model.getToken(), model.getPictureUrl());
                mTwitter.onLogout();
            } catch (Exception E) {

            }
        }

    }

    @Override
    public void onSuccess(Object type, Object data) {
        // Provider success events are only logged; the login itself continues through
        // onSocialManagerCallBack.
        Log.d(String.valueOf(type), String.valueOf(data));
    }

    @Override
    public void onError(Object type, Object data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only one provider field is non-null at a time, so at most one branch matches. Results
        // whose code is not RESULT_OK are never passed to any provider.
        if (mTwitter != null && resultCode == RESULT_OK) {
            mTwitter.onActivityResultCallBack(requestCode, resultCode, data);
        } else if (mGPlus != null && resultCode == RESULT_OK) {
            mGPlus.onActivityResultCallBack(requestCode, resultCode, data);
        } else if (mFacebook != null && resultCode == RESULT_OK) {
            mFacebook.onActivityResultCallBack(requestCode, resultCode, data);
        }
    }

    private void setLanguageItems() {
        // The label shows the code of the current language, and tapping the row opens the picker
        // sheet.
        text_language.setText(getLanguageCode());
        linearlayout_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageChoiceDialog();
            }
        });
    }

    private void showLanguageChoiceDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        // The sheet opens with an empty list, and the adapter is filled when the language request
        // returns.
        View sheetView = getLayoutInflater().inflate(R.layout.country_dialog_layout, null);
        mBottomSheetDialog.setContentView(sheetView);
        RecyclerView recyclerview_country = sheetView.findViewById(R.id.lvCountryZ);
        TextView title = mBottomSheetDialog.findViewById(R.id.title);
        title.setText("Choose Language");
        recyclerview_country.setHasFixedSize(true);
        recyclerview_country.setLayoutManager(new LinearLayoutManager(this));
        final CountryListViewAdapter adapter = new CountryListViewAdapter(this, new ArrayList<>());
        recyclerview_country.setAdapter(adapter);

        GetLanguagesListRequester request = new GetLanguagesListRequester(this);

        // A failed language request closes the sheet instead of leaving it empty.
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mBottomSheetDialog.dismiss();
            }
        });

        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The "data" array is parsed into a typed list through TypeToken, since Gson
                    // needs the generic element type. A missing key or parse failure is caught and
                    // logged, and the list stays as it was.
                    JSONArray data = response.getJSONArray("data");
                    Type listType = new TypeToken<List<LanguageModel>>() {
                    }.getType();
                    List<LanguageModel> mList = mGson.fromJson(data.toString(), listType);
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
                // Only LanguageModel items change the language; a tap on any row closes the sheet.
                if (adapter.getItemList().get(position) instanceof LanguageModel) {
                    LanguageModel model = (LanguageModel) adapter.getItemList().get(position);
                    text_language.setText(model.getLanguageCode());
                    // The choice is stored first and then applied, and the label is updated to the
                    // new code.
                    LanguageHelper.with(TesJorLoginActivity.this).setSelectedLanguage(model);
                    LanguageHelper.update(TesJorLoginActivity.this);
                }
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();

    }

    private void login() {
        // Both fields are trimmed before the emptiness check, so input made only of spaces counts
        // as empty and shows the message at the end of this method.
        String username = edtext_emailorphone.getText().toString().trim();
        if (!username.equals("") && !edtext_password.getText().toString().trim().equals("")) {
            // Input that Utils does not treat as a phone number must pass the email check.
            // Otherwise it is sent as a phone login with a country calling code prefixed.
            if (Utils.isNotPhoneNumber(username)) {
                // The check runs on a copy with all whitespace removed, and that copy is also
                // written back into the input field.
                if (isEmailValid(username)) {
                    makeLogin(username, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TesjorFirebaseUtil.logRegisterFailedEvent(getApplicationContext(), "Tesjor");
                            progressDialog.dismiss();
                            showLoginError(error);
                        }
                    });
                } else {
                    CustomAlertDialogWithMessage.show(this, "Your Email address is invalid.");
                }

            } else {
                // The raw number is kept for the second attempt in the error listener below.
                final String finalUsername = username;
                String codefromsim, zipcode;
                try {
                    // The SIM's country code is looked up in Realm to get its calling code, which
                    // is prefixed to the number after phoneNumberCutZero. Any exception, such as
                    // no SIM or no matching country, falls back to the fixed prefix in the catch.
                    codefromsim = Utils.getCountryCodeFromSimCard(this);
                    zipcode = RealmHelper.with(this).getCountryByAlpha2Code(codefromsim).getCallingCodes();
                    username = zipcode + Utils.phoneNumberCutZero(username);
                } catch (Exception e) {
                    e.printStackTrace();
                    username = "855" + Utils.phoneNumberCutZero(username);
                }
                final String password = edtext_password.getText().toString().trim();
                // The first attempt uses the prefixed number. If it fails with anything other than
                // the incorrect-password message, a second login is sent with the bare number and
                // the same password.
                makeLogin(username, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TesjorFirebaseUtil.logRegisterFailedEvent(getApplicationContext(), "Tesjor");
                        try {
                            // When the error has no network response, reading the header throws.
                            // The catch then closes the dialog and shows the no-connection toast.
                            if ("The password entered is incorrect.".equalsIgnoreCase(error.networkResponse.headers.get("X-MESSAGE"))) {
                                TesjorAlertDialog
                                        .with(TesJorLoginActivity.this,
                                                error.networkResponse.headers.get("X-MESSAGE")
                                        )
                                        .setButtonOk()
                                        .showDialog();
                                progressDialog.dismiss();


                            } else {
                                // The dialog shown by makeLogin is not dismissed before the retry,
                                // so it stays up until the second request ends.
                                showProgressDialog(progressDialog);
                                LoginRequester login = new LoginRequester(TesJorLoginActivity.this);
                                // The retry sends the number as typed, through phoneNumberCutZero,
                                // with no calling code.
                                login.setEmail(Utils.phoneNumberCutZero(finalUsername));
                                login.setPassword(password);
                                login.setOnErrorListener(new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.dismiss();
                                        showLoginError(error);
                                    }
                                });

                                login.execute(new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        TesjorFirebaseUtil.logRegisterEvent(getApplicationContext(), "Tesjor");
                                        loginSuccess(response);
                                        progressDialog.dismiss();

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(TesJorLoginActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }


        } else {
            // Reached when the username or the password is empty after trimming.
            CustomAlertDialogWithMessage.show(this, "No username or password entered!");
        }
    }

    /**
     * Shows the server's X-MESSAGE header. The header lookup throws when the error has no network
     * response; that case, or any other exception, falls through to the no-connection toast.
     */
    private void showLoginError(VolleyError error) {
        try {
            TesjorAlertDialog
                    .with(TesJorLoginActivity.this, error.networkResponse.headers.get("X-MESSAGE"))
                    .setButtonOk()
                    .showDialog();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TesJorLoginActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isEmailValid(String email) {
        email = removeSpace(email);
        edtext_emailorphone.setText(email);
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * The password is read from the field when this runs, not passed in. The caller supplies the
     * error listener, so phone and email logins handle failures differently but share this success
     * path.
     */
    private void makeLogin(String userName, Response.ErrorListener error) {
        showProgressDialog(progressDialog);
        String password = edtext_password.getText().toString().trim();
        LoginRequester login = new LoginRequester(this);
        login.setEmail(userName);
        login.setPassword(password);
        login.setOnErrorListener(error);

        login.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                TesjorFirebaseUtil.logRegisterEvent(getApplicationContext(), "Tesjor");
                // loginSuccess finishes the activity on success and shows a toast on a parse
                // failure; the dialog is dismissed afterwards in both cases.
                loginSuccess(response);
                progressDialog.dismiss();
            }
        });
    }

    private void showProgressDialog(ProgressDialog progressDialog) {
        // The dialog cannot be cancelled, so the user cannot act on the screen while a login
        // request is pending.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Logging...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * socialPageCd is one of the codes handled by getRegisterMethodName. It is captured by both
     * listeners and used to name the provider in the logged events.
     */
    private void loginWithSocial(String socialPageCd, String firstname, String lastname, String email, String secretKey, String accessToken, String pictureUrl) {
        showProgressDialog(progressDialog);
        SocialLoginRequester request = new SocialLoginRequester(TesJorLoginActivity.this);
        request.setAccessToken(accessToken);
        request.setEmail(email);
        request.setFirstname(firstname);
        request.setLastname(lastname);
        request.setPictureUrl(pictureUrl);
        request.setSecretKey(secretKey);
        request.setSocialPageCd(socialPageCd);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TesjorFirebaseUtil.logRegisterFailedEvent(getApplicationContext(), getRegisterMethodName(socialPageCd));
                // The progress dialog is cancelled before the error alert, whose text comes from
                // getErrorMessageFrom on the Volley error.
                progressDialog.cancel();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(TesJorLoginActivity.this);
                builder1.setMessage(TesjorSuperRequest.getErrorMessageFrom(error));
                builder1.setCancelable(true);
                builder1.setPositiveButton(
                        getString(R.string.text_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                TesjorFirebaseUtil.logRegisterEvent(getApplicationContext(), getRegisterMethodName(socialPageCd));
                // The dialog is cancelled before loginSuccess, because loginSuccess may finish the
                // activity.
                progressDialog.cancel();
                loginSuccess(response);
            }
        });
    }

    private String removeSpace(String s) {
        return s.replaceAll("\\s+", "");
    }

    /**
     * Maps the three provider codes to the names used in the analytics events; any other code
     * returns null, which is then passed to the logging calls.
     */
    private String getRegisterMethodName(String socialPageCd) {
        String method = null;
        switch (socialPageCd) {
            case "FBK":
                method = "facebook";
                break;
            case "GGP":
                method = "google_plus";
                break;
            case "TWT":
                method = "twitter";
                break;

        }

        return method;
    }

    /**
     * Parses the whole response into LoginModel and its "login_log" object into LoginLogModel,
     * saves both in preferences, stores the access token, connects the socket with "hash", then
     * finishes. A missing "login_log", "access_token" or "hash" throws JSONException after the
     * earlier steps have already run, so those saved values remain, but the activity stays open
     * and shows a toast.
     */
    private void loginSuccess(JSONObject response) {
        try {
            LoginModel model = mGson.fromJson(response.toString(), LoginModel.class);
            LoginLogModel loginLog = mGson.fromJson(response.getJSONObject("login_log").toString(), LoginLogModel.class);
            UserResponse userInfo = new UserResponse();
            userInfo.setLoginModel(model);
            AppSharedPreferences.getConstant(TesJorLoginActivity.this).setAppSharedUserResponse(userInfo);
            AppSharedPreferences.getConstant(this).setLoginLogPreference(loginLog);
            Authorize authorize = new Authorize(TesJorLoginActivity.this);
            authorize.setAccessToken(response.getString("access_token"));
            connectSocket(response.getString("hash"));
            // RESULT_OK must be set before finish() so that the calling activity receives a
            // successful login instead of the RESULT_CANCELED set when the user leaves with back.
            TesJorLoginActivity.this.setResult(RESULT_OK, new Intent());
            checkPushToken();
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Login fail!", Toast.LENGTH_SHORT).show();
        }
    }
}
