/*
 * Shows the confirmation screen after a donation. The static launch method stores an HTML message
 * in the MESSAGE extra, and onCreate renders it next to the signed-in user's profile photo when
 * one can be read. Three icons go through onClick to the Facebook, Twitter and Google+ share
 * helpers, which all share the one URL from getShareUrl. A Twitter result comes back through
 * onActivityResult, which sets the static isTwitterLoggedIn flag and retries the share.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.TwitterOnShare;
import com.dorlevex.tesjorapp.utils.TwitterParams;

import de.hdodenhof.circleimageview.CircleImageView;

public class DonateSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_success_donate);

        MaterialMenuView materialIcon = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        materialIcon.setState(MaterialMenuDrawable.IconState.X);

        // Initialises the Facebook SDK before any share icon can be tapped, because
        // shareToFacebook opens a ShareDialog from that SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        ((TextView) findViewById(R.id.toolbar_title)).setText("Successfully");
        findViewById(R.id.login_activity_img_facebook).setOnClickListener(this);
        findViewById(R.id.login_activity_img_twitter).setOnClickListener(this);
        findViewById(R.id.login_activity_img_gplus).setOnClickListener(this);


        // The Html.fromHtml overload with a mode flag exists only from API 24 (N); older releases
        // use the one-argument form. Both parse the MESSAGE extra that launch stores.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(getIntent().getStringExtra("MESSAGE"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(getIntent().getStringExtra("MESSAGE")));
        }

        // If getUserInfo throws NeedLoginException, the photo step is skipped and only the stack
        // trace is printed; the rest of the screen is already set up by then.
        try {
            LoginModel logInModel = getUserInfo();
            CircleImageView profileImg = (CircleImageView) findViewById(R.id.profile_img);

            // Loads the small-size variant of the profile photo URL; if the load fails, Glide
            // shows ic_default_profile instead.
            Glide.with(this)
                    .load(ImageSizeSML.toSmallSize(logInModel.getUserProfilePhoto()))
                    .error(R.drawable.ic_default_profile)
                    .into(profileImg);
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void statusBarTransparent() {
    }


    @Override
    public void onClick(View v) {
        // Each icon registered in onCreate maps to one share method; any other id does nothing.
        switch (v.getId()) {
            case R.id.login_activity_img_facebook:
                shareToFacebook();
                break;
            case R.id.login_activity_img_gplus:
                shareToGooglePlus();
                break;
            case R.id.login_activity_img_twitter:
                shareToTwitter();
                break;
        }

    }

    /**
     * Public and static, so the value outlives this activity instance; this class only ever sets
     * it to true.
     */
    public static boolean isTwitterLoggedIn;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Twitter share request code is handled. A RESULT_OK sets the static isTwitterLoggedIn
        // flag and starts the Twitter share again with the same URL.
        if (requestCode == TwitterParams.TW_REQUEST_CODE_ON_SHARE) {
            if (resultCode == RESULT_OK) {
                isTwitterLoggedIn = true;
                new TwitterOnShare(this, getShareUrl());
            }
        }
    }

    /**
     * The message string becomes the MESSAGE extra, which onCreate parses as HTML, so it may
     * contain markup.
     */
    public static void launch(Context context, String message) {
        Intent intent = new Intent(context, DonateSuccessActivity.class);
        intent.putExtra("MESSAGE", message);
        context.startActivity(intent);
    }

    private String getShareUrl(){
        return "http://app.example";
    }

    public void shareToFacebook(){
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getShareUrl()))
                .build();
        ShareDialog.show(this, content);
    }

    public void shareToTwitter(){
        new TwitterOnShare(this,getShareUrl());
    }

    public void shareToGooglePlus(){
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText("Test")
                .setContentUrl(Uri.parse(getShareUrl()))
                .getIntent();

        // Uses request code 0, which onActivityResult does not match, so the result of this share
        // is ignored.
        startActivityForResult(shareIntent, 0);
    }

}
