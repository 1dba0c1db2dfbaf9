/*
 * Shows the confirmation screen after a coin transfer, filling an avatar, a name, a user ID and an
 * amount from intent extras that launch puts there. launch starts it for a result with request
 * code 8. Pressing back or the X menu icon returns RESULT_OK with a slide-down transition. The
 * private getters read the extras again on each call.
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
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.views.CircleTransformation;

public class TransferCoinSuccessfulActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transfer_successful);

        MaterialMenuView menuView = (MaterialMenuView)findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuView.setState(MaterialMenuDrawable.IconState.X);

        ImageView image_avatars = (ImageView) findViewById(R.id.s_image_avatar);
        TextView text_firstname = (TextView) findViewById(R.id.s_firstname);
        TextView text_user_id = (TextView) findViewById(R.id.user_id);
        text_user_id.setText(getIntent().getStringExtra("uid"));
        TextView text_transferpoint = (TextView) findViewById(R.id.s_transferpoint);
        TextView tvTransfer = (TextView) findViewById(R.id.tvtranser_coin);
        // The photo URL is drawn as a circle, with the default profile drawable shown while it
        // loads and again if the load fails.
        Glide.with(this).load(getPhotoUrl())
                .placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile)
                .transform(new CircleTransformation(TransferCoinSuccessfulActivity.this))
                .into(image_avatars);

        // The last name is dropped when it is missing or is the literal text "null". Any other
        // value goes to the else branch.
        if (getLastName() == null || getLastName().equals("null")) {
            text_firstname.setText(getFirstName());
        } else {
            text_firstname.setText(getFirstName() + " " + getLastName());
        }

        text_transferpoint.setText(NumberFormat.format(getPoint()));

        // Only amounts above one get the plural label; for example 1.0 keeps the layout's own
        // text, while 1.5 shows "Transfer Coins".
        if (getPoint() > 1) tvTransfer.setText("Transfer Coins");
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so that it is delivered.
        // TransferPointActivity sees RESULT_OK in its onActivityResult and closes as well.
        setResult(RESULT_OK);
        super.onBackPressed();
        // This comes after super so that the slide-down animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException. The amount is stored as a double, and getPoint reads it back with a
     * default of 0.
     */
    public static void launch(Context context, String photourl,double point, String lastname, String firstname, String uid) {
        Intent intent = new Intent(context, TransferCoinSuccessfulActivity.class);
        intent.putExtra("url",photourl);
        intent.putExtra("uid",uid);
        intent.putExtra("point",point);
        intent.putExtra("lastname",lastname);
        intent.putExtra("firstname",firstname);
        ((Activity)context).startActivityForResult(intent, 8);
    }

    @Override
    public void statusBarTransparent() {

    }

    private String getPhotoUrl() {
        return getIntent().getStringExtra("url");
    }

    private double getPoint() {
        return getIntent().getDoubleExtra("point",0);
    }

    private String getLastName() {
        return getIntent().getStringExtra("lastname");
    }

    private String getFirstName() {
        return getIntent().getStringExtra("firstname");
    }

}
