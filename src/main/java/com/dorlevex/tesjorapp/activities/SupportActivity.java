/*
 * Shows customer-support details fetched by GetSupport and lets the user call or email from them.
 * On success the response fills the text views. Its "desc" text becomes a spannable in which the
 * contact email and phone, where they are found, turn into tappable spans. On error, a blocking
 * dialog closes the screen if no data has arrived yet. Tapping either listed number or the phone
 * span sets mCallNumber and calls showCallDialog, which asks for confirmation when CALL_PHONE is
 * granted and otherwise requests that permission; the permission callback then calls
 * showCallDialog again with the same number.
 */
package com.dorlevex.tesjorapp.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetSupport;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import org.json.JSONObject;

public class SupportActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Starts the screen without extras; nothing in this class reads any.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SupportActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void statusBarTransparent() {

    }

    /**
     * The last successful response, null until one arrives. The error listener shows its closing
     * dialog only while this is still null, and the number click handlers read the phone list from
     * it.
     */
    private JSONObject mData;
    /**
     * The number for the pending call, shared by the click handlers, the confirm dialog and the
     * permission callback. It must be set before showCallDialog runs, because the dialog title and
     * the tel: URI both use it.
     */
    private String mCallNumber;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);


        final TextView tvTitle = (TextView) findViewById(R.id.tv_customer_support);
        final TextView tvCall1 = (TextView) findViewById(R.id.text_call_one);
        final TextView tvCall2 = (TextView) findViewById(R.id.text_call_two);
        final TextView tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        final TextView tvContactMerchant = (TextView) findViewById(R.id.tvContactForMerchant);
        final TextView tvLocation = (TextView) findViewById(R.id.tv_location);
        final TextView tvLocationDesc = (TextView) findViewById(R.id.tv_location_desc);
        final TextView tvEmail = (TextView) findViewById(R.id.tv_email);
        final TextView tvWebsite = (TextView) findViewById(R.id.tv_website);

        MaterialMenuView materialMenu = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        materialMenu.setState(MaterialMenuDrawable.IconState.X);

        GetSupport.with(this)
                .setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is only shown when nothing has loaded. It cannot be
                        // cancelled, so its OK button is the only way out, and that button
                        // finishes the activity.
                        if (mData == null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SupportActivity.this);
                            alertDialogBuilder.setMessage("Cannot get support data.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                })
                .execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject data) {

                        SupportActivity.this.mData = data;
                        // The text is translated, and every literal two-character "\n" sequence is
                        // turned into a CRLF line break. Both span searches below run on this
                        // replaced text, so their offsets match what is displayed.
                        String desc = LanguageHelper.translateWords(SupportActivity.this, data.optString("desc")).replace("\\n", "\r\n");
                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(desc);


                        // click phone number
                        ClickableSpan clickTel = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Drops the first character of contact_phone, whatever it is, and
                                // prefixes "+855 ". For example, "012345678" becomes "+855
                                // 12345678".
                                mCallNumber = "+855 " + data.optString("contact_phone").substring(1);
                                showCallDialog();
                            }
                        };

                        // click email
                        ClickableSpan clickEmail = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Builds a plain-text ACTION_SEND with contact_email as the only
                                // recipient and leaves the choice of handling app to the system.
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_EMAIL, new String[]{data.optString("contact_email")});
                                startActivity(i);
                            }
                        };

                        // The span covers the first occurrence of contact_email in desc. It is
                        // skipped when desc does not contain that exact text.
                        if (desc.indexOf(data.optString("contact_email")) >= 0) {
                            ssBuilder.setSpan(
                                    clickEmail,
                                    desc.indexOf(data.optString("contact_email")), // start
                                    desc.indexOf(data.optString("contact_email")) + data.optString("contact_email").length(), // end
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                        // Follows the same first-occurrence rule as the email span, this time
                        // matching contact_phone.
                        if (desc.indexOf(data.optString("contact_phone")) >= 0) {
                            ssBuilder.setSpan(
                                    clickTel,
                                    desc.indexOf(data.optString("contact_phone")),
                                    desc.indexOf(data.optString("contact_phone")) + data.optString("contact_phone").length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }

                        tvTitle.setText(data.optString("title"));
                        // For an index with no value, optString returns an empty string, so a list
                        // with one number leaves the second view blank.
                        tvCall1.setText(data.optJSONArray("phone_numbers").optString(0));
                        tvCall2.setText(data.optJSONArray("phone_numbers").optString(1));
                        tvWorkTime.setText(data.optString("work_hours"));
                        tvContactMerchant.setText(ssBuilder);
                        // Without LinkMovementMethod the ClickableSpans would not receive taps.
                        tvContactMerchant.setMovementMethod(LinkMovementMethod.getInstance());
                        tvLocation.setText(data.optString("office"));
                        tvLocationDesc.setText(data.optString("office_desc"));
                        tvEmail.setText(data.optString("email"));
                        tvWebsite.setText(data.optString("web"));

                        // The listeners are attached only after data arrives, so onClick can read
                        // mData without finding it null.
                        tvCall1.setOnClickListener(SupportActivity.this);
                        tvCall2.setOnClickListener(SupportActivity.this);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_call_one:
                // The number in this case and the next is the one shown, taken from the
                // response, with its leading 0 turned into "+855 ".
                mCallNumber = mData.optJSONArray("phone_numbers").optString(0).replaceFirst("^0", "+855 ");
                // The handlers reach showCallDialog only after mCallNumber is assigned.
                showCallDialog();
                break;

            case R.id.text_call_two:
                mCallNumber = mData.optJSONArray("phone_numbers").optString(1).replaceFirst("^0", "+855 ");
                showCallDialog();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 1234 is the request code passed by showCallDialog when it asks for CALL_PHONE.
            case 1234: {
                // When the permission is granted, showCallDialog runs again with the mCallNumber
                // set before the request and now shows the dialog. When it is denied, the attempt
                // is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallDialog();
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
        }
    }


    public void showCallDialog() {
        // Without CALL_PHONE no dialog is shown; the system permission prompt is requested
        // instead, and the result comes back in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            TesjorAlertDialog.with(this, mCallNumber)
                    .setButton("Call", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The permission is checked again when Call is tapped because
                            // ACTION_CALL needs CALL_PHONE. Without it, the tap does nothing.
                            if (ActivityCompat.checkSelfPermission(SupportActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // ACTION_CALL dials right away, with no dialer confirmation step; the
                            // dialog above is the only confirmation.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCallNumber)));
                        }
                    })
                    .setNeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .showDialog();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1234);
        }

    }


    /**
     * Has the public single-View signature that an android:onClick layout attribute calls.
     */
    public void onFeedbackClick(View view) {
        startActivity(new Intent(SupportActivity.this, CustomerFeedBackActivity.class));
    }
}
