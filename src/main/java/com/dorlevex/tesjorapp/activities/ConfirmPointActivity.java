/*
 * Confirms a coin transfer to a recipient loaded from Realm by the user_id extra, showing the
 * avatar, name, the recipient's current points and the amount to send. Next passes user_id and
 * point_transfer on to TransferPointActivity, started for a result. Any RESULT_OK coming back is
 * passed to this activity's caller and closes this screen, so the whole flow unwinds together.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.realms.RecentTransferUserV2;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.views.CircleTransformation;

public class ConfirmPointActivity extends BaseActivity {

    private int userId;
    private RecentTransferUserV2 recentTransferUser;

    @Override
    public void statusBarTransparent() {
        //Overriden not needed
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_confirm_point);

        // Both extras default to 0 when absent.
        final double pointTransfer = getIntent().getDoubleExtra("point_transfer", 0);
        userId = getIntent().getIntExtra("user_id", 0);
        // The first Realm record whose id matches; every value shown below is read from it.
        recentTransferUser = RealmHelper.getRealm(this).where(RecentTransferUserV2.class).equalTo("id", userId).findFirst();

        ((TextView) findViewById(R.id.user_id)).setText(recentTransferUser.getUid());
        ImageView image_avatar = (ImageView) findViewById(R.id.cp_image_avatar);
        EditText text_firstname = (EditText) findViewById(R.id.cp_firstname);
        TextView text_currentpoint = (TextView) findViewById(R.id.cp_currentpoint);
        TextView text_pointtotransfer = (TextView) findViewById(R.id.cp_pointtotransfer);
        Button btn_next = (Button) findViewById(R.id.cp_next);

        // Loads the profile photo cropped to a circle, falling back to the default profile
        // drawable while loading and on error.
        Glide.with(this).load(recentTransferUser.getProfilePhoto())
                .placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile)
                .transform(new BitmapTransformation[]{new CircleTransformation(this)})
                .into(image_avatar);

        // A last name equal to the text "null" counts as missing, so only the first name is shown.
        if(recentTransferUser.getLastName().equals("null")) {
            text_firstname.setText(recentTransferUser.getFirstName());
        }
        else {
            text_firstname.setText(recentTransferUser.getFirstName() + " " + recentTransferUser.getLastName());
        }

        text_currentpoint.setText(NumberFormat.format(recentTransferUser.getCurrentPoint()));
        text_pointtotransfer.setText(NumberFormat.format(pointTransfer));


        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.confirmed_coin);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmPointActivity.this, TransferPointActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("point_transfer", pointTransfer);
                // Request code 8 is not checked on return; onActivityResult reacts to any
                // RESULT_OK.
                startActivityForResult(intent, 8);
            }
        });
        // The plural labels replace the layout's text only for values above 1.0; at exactly 1.0 or
        // less the default text stays.
        if(recentTransferUser.getCurrentPoint() > 1.0) {
            ((TextView) findViewById(R.id.current_coin)).setText("Current Coins");
        }
        if(pointTransfer > 1.0) {
            ((TextView) findViewById(R.id.current_to_tran)).setText("Coins to Transfer");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void startActivityAnimation() {
        // Opening slides in from the right, matching the reverse slide used on back.
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen without setting a result, then plays the slide back out
        // to the right.
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }
}
