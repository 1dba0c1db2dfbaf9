/*
 * Confirms a completed top-up by showing the amount added, the new wallet total and the user's
 * round avatar. The amount arrives in the "topup_amount" extra, which both launch methods write.
 * The total is that amount added to the static TesjorCoinActivity.tesjorWallet value. Leaving the
 * screen returns RESULT_OK, so the screens that check for request code 11 close as well.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.views.CircleTransformation;

public class TopUpSuccessActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_success);

        final MaterialMenuView toolbarIcon = (MaterialMenuView)findViewById(R.id.material_menu_view);
        toolbarIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarIcon.setState(MaterialMenuDrawable.IconState.ARROW);

        TextView menuTitle = (TextView)findViewById(R.id.toolbar_title);
        menuTitle.setText("Top Up Tesjor Wallet");

        // A missing extra reads as 0, which leaves the total equal to the current wallet value.
        // With a wallet of 50 and an amount of 20, the total label shows 70 as formatted by
        // NumberFormat.
        double topUpAmount = getIntent().getDoubleExtra("topup_amount", 0);
        ((TextView)findViewById(R.id.topup)).setText(NumberFormat.format(topUpAmount));
        ((TextView)findViewById(R.id.total)).setText(NumberFormat.format(TesjorCoinActivity.tesjorWallet + topUpAmount));

        // If no user is logged in, getUserInfo throws NeedLoginException and the avatar keeps what
        // the layout shows. A failed image load falls back to the default profile drawable.
        try {
            Glide.with(this)
                    .load(getUserInfo().getUserPhotoUrl("PPF"))
                    .placeholder(R.drawable.ic_default_profile)
                    .error(R.drawable.ic_default_profile)
                    .transform(new CircleTransformation(this))
                    .into((ImageView) findViewById(R.id.s_image_avatar));
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
        super.onBackPressed();
    }

    @Override
    public void statusBarTransparent() {

    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    public static void launch(Context context, double topUpAmount){
        Intent intent = new Intent(context, TopUpSuccessActivity.class);
        // Request code 11 is the one TopUpCoinActivity and TopUpPaymentWebViewActivity check in
        // onActivityResult.
        intent.putExtra("topup_amount", topUpAmount);
        ((Activity)context).startActivityForResult(intent, 11);
    }

    /**
     * Works like launch but takes a request code from the caller, for screens that do not listen
     * for 11.
     */
    public static void launchForResult(Context context, double topUpAmount, int requestCode) {
        Intent intent = new Intent(context, TopUpSuccessActivity.class);
        intent.putExtra("topup_amount", topUpAmount);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }
}
