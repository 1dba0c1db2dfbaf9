/*
 * Shows one stored transfer receiver, found in Realm by the "user_id" extra, and lets the user
 * enter a coin amount to send. A text watcher rewrites the amount field on every edit. The Next
 * button checks the amount against the record's current points, then starts ConfirmPointActivity
 * with the same user id and the amount. When that screen returns RESULT_OK, this one passes
 * RESULT_OK to its own caller and closes, so a finished transfer closes both screens.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.realms.RecentTransferUserV2;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.views.CircleTransformation;

public class ConfirmReceiverActivity extends BaseActivity {
    private RecentTransferUserV2 recentTransferUser;
    private int userId;
    private double pointToTransfer = 0;
    private EditText text_firstname, edtext_transferpoint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_confirm_receiver);
        ImageView image_avatar = (ImageView) this.findViewById(R.id.image_avatar);
        text_firstname = (EditText) this.findViewById(R.id.cf_firstname);
        TextView text_currentpoint = (TextView) this.findViewById(R.id.cf_currentpoint);
        edtext_transferpoint = (EditText) this.findViewById(R.id.cf_transferpoint);
        Button btn_next = (Button) this.findViewById(R.id.cr_next);

        TextView textView = (TextView) this.findViewById(R.id.toolbar_title);
        textView.setText(R.string.confirmed_receiver);

        // Defaults to 0 when the extra is missing, and the Realm query below then looks for id 0.
        userId = getIntent().getIntExtra("user_id", 0);

        // Takes the first RecentTransferUserV2 whose id matches; every line below reads from this
        // record, so the lookup has to find one.
        recentTransferUser = RealmHelper.getRealm(this).where(RecentTransferUserV2.class)
                .equalTo("id", userId)
                .findFirst();

        ((TextView) findViewById(R.id.user_id)).setText(recentTransferUser.getUid());

        // With a photo, Glide shows the default profile image while loading and if loading fails,
        // and crops the result to a circle.
        if (recentTransferUser.getProfilePhoto() != null) {
            Glide.with(this)
                    .load(recentTransferUser.getProfilePhoto())
                    .placeholder(R.drawable.ic_default_profile)
                    .error(R.drawable.ic_default_profile)
                    .transform(new CircleTransformation(this))
                    .into(image_avatar);
        } else {
            image_avatar.setImageResource(R.drawable.ic_default_profile);
        }
        // A last name stored as the literal text "null" counts as absent, so only the first name
        // is shown instead of the word null being appended.
        if (recentTransferUser.getLastName().equals("null")){
            text_firstname.setText(recentTransferUser.getFirstName());
        }
        else {
            text_firstname.setText(recentTransferUser.getFirstName() + " " + recentTransferUser.getLastName());
        }

        text_currentpoint.setText(NumberFormat.format(recentTransferUser.getCurrentPoint()));

        // The plural label is set only for a balance above 1; otherwise the layout's own text
        // stays.
        if(recentTransferUser.getCurrentPoint()>1){
            ((TextView) findViewById(R.id.current_coin)).setText("Current Coins");
        }

        edtext_transferpoint.addTextChangedListener(new TextWatcher() {
            // These fields belong to the watcher object, so the integer part and decimal part keep
            // their values from one edit to the next until a branch below overwrites them.
            String str = "";
            String beforeDot = "0";
            String behindDot = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Normalizes the amount: strips a leading zero, keeps at most two decimals and caps it at 100
            @Override
            public void afterTextChanged(Editable editable) {
                str = editable.toString();
                boolean isHaveDot = false;
                if (str.contains(".")) {
                    isHaveDot = true;
                    // split drops trailing empty strings, so "3." gives one part and "." gives
                    // none; a leading dot, as in ".5", gives an empty first part, which becomes
                    // "0".
                    String[] tmp = str.split("\\.");
                    if (tmp.length == 2) {
                        if (tmp[0].equals(""))
                            beforeDot = "0";
                        else
                            beforeDot = str.split("\\.")[0] != null ? str.split("\\.")[0] : "0";
                        behindDot = str.split("\\.")[1] != null ? str.split("\\.")[1] : "";
                        // Extra decimals are cut, not rounded: "1.239" becomes "1.23".
                        if (behindDot.length() > 2) {
                            behindDot = behindDot.substring(0, 2);
                        }
                    } else if (tmp.length == 1) {
                        beforeDot = str.split("\\.")[0] != null ? str.split("\\.")[0] : "0";
                        behindDot = "";
                    } else if (tmp.length == 0) {
                        beforeDot = "0";
                        behindDot = "";
                    }

                } else {
                    // An emptied field becomes "0", so the field is not left blank and the parse
                    // below gets a number.
                    beforeDot = str.isEmpty() ? "0" : str;
                    behindDot = "";
                }

                // Drops one leading zero, so typing 7 after the "0" left by an emptied field gives
                // "7"; for example "05.678" ends up as "5.67".
                if (beforeDot.startsWith("0") && beforeDot.length() > 1 && !beforeDot.substring(1, 2).equals("\\.")) {
                    beforeDot = beforeDot.substring(1);
                }

                // Detached while the text is rewritten, because setText would otherwise call
                // afterTextChanged again from inside this call; it is added back once the text is
                // final.
                edtext_transferpoint.removeTextChangedListener(this);
                if (behindDot.equals("")) {
                    // A dot with nothing after it yet is kept, so "3." stays "3." and the user can
                    // go on typing decimals.
                    edtext_transferpoint.setText(isHaveDot ? beforeDot + "." : beforeDot);
                } else {
                    edtext_transferpoint.setText(beforeDot + "." + behindDot);
                }
                // Anything above 100, such as "150", is replaced by "100".
                if (Double.parseDouble(edtext_transferpoint.getText().toString()) > 100)
                    edtext_transferpoint.setText("100");
                // setText moves the cursor to the start, so it is put back at the end for further
                // typing.
                edtext_transferpoint.setSelection(edtext_transferpoint.getText().toString().length());
                edtext_transferpoint.addTextChangedListener(this);

                // The label is plural only for amounts above 1, and falls back to the singular if
                // the text cannot be parsed.
                try {
                    ((TextView) findViewById(R.id.coin)).setText(Double.parseDouble(edtext_transferpoint.getText().toString())>1?"Coins":"Coin");
                } catch (Exception e) {
                    ((TextView) findViewById(R.id.coin)).setText("Coin");
                }


            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, which fails the check below and shows the alert.
                pointToTransfer = Double.parseDouble(edtext_transferpoint.getText().toString().isEmpty() ? "0" : edtext_transferpoint.getText().toString());
                // The amount must be above 0 and at most the sender's current points, which the
                // screen that opened this one keeps on the receiver record. Sending exactly the
                // balance is allowed.
                if (pointToTransfer > 0 && pointToTransfer <= (recentTransferUser.getCurrentPoint())) {
                    Intent intent = new Intent(ConfirmReceiverActivity.this, ConfirmPointActivity.class);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("point_transfer", pointToTransfer);
                    // Request code 8; onActivityResult acts on RESULT_OK without checking this
                    // code.
                    startActivityForResult(intent, 8);
                } else {
                    TesjorAlertDialog.with(ConfirmReceiverActivity.this, "Please ensure that your point to transfer is larger than 0 and less than your current point!")
                            .setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pressing OK hands focus back to the amount field so it can
                                    // be corrected.
                                    Utils.setKeyboardFocus(edtext_transferpoint);
                                }
                            }).showDialog();
                }
            }
        });


        final MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the next screen, leaves this screen
        // open for a new amount.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void startActivityAnimation() {
        // Entry animation: the new screen slides in from the right while the old one slides out to
        // the left.
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden right after finish() so closing uses the reverse slide
        // pair.
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    @Override
    public void statusBarTransparent() {

    }

}
