/*
 * Changes the password, and serves as the base that the email and address screens build on. It
 * validates the current, new and confirmation fields, shows a loading dialog and sends
 * UpdatePasswordRequest. The public onError and onSuccess listeners are shared with the
 * subclasses: both dismiss the loading dialog, then either show an error alert or show a toast and
 * go back. Opening plays a slide in from the right, and going back plays a slide out to the right.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.UpdatePasswordRequest;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {

    @Override
    public void statusBarTransparent() {

    }

    /**
     * Shows the connection alert for NoConnectionError; for any other error it shows the server's
     * message, falling back to a generic alert.
     */
    public Response.ErrorListener onError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoadingDialog();
                if( error instanceof NoConnectionError) {
                    TesjorAlertDialog.with(UpdatePasswordActivity.this,"No Internet Connection!").setButtonOk().showDialog();
                } else {
                    try{
                        // The message shown is read from the X-MESSAGE header. With no network
                        // response this throws, and a generic error dialog is shown instead.
                        TesjorAlertDialog.with(UpdatePasswordActivity.this,error.networkResponse.headers.get("X-MESSAGE")).setButtonOk().showDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TesjorAlertDialog.with(UpdatePasswordActivity.this,"Something went wrong. Please try again.").setButtonOk().showDialog();
                    }
                }
        }
    };

    /**
     * Typed as a raw Listener field; on success it shows a toast and leaves through the
     * onBackPressed below, so the back slide plays.
     */
    public Response.Listener onSuccess = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            dismissLoadingDialog();
            Toast.makeText(UpdatePasswordActivity.this,"Successfully updated!",Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        MaterialMenuView material_menu_view = (MaterialMenuView) findViewById(R.id.material_menu_view);
        material_menu_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        material_menu_view.setState(MaterialMenuDrawable.IconState.ARROW);
        ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.password));

        final EditText curPs = (EditText)findViewById(R.id.old_psw);
        final EditText newPs = (EditText)findViewById(R.id.new_psw);
        final EditText conPs = (EditText)findViewById(R.id.confirm_new_psw);
        // Kept as a final local so the click handler can use it as the dialog context.
        final Context activity = this;

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are trimmed before the checks and before sending, so
                // surrounding spaces never count. Example: " abc12 " trims to 5 characters and is
                // rejected.
                if (curPs.getText().toString().trim().length() < 6) {
                    TesjorAlertDialog.with(activity,"Please enter current password at least 6 characters.").setButtonOk().showDialog();
                } else if (newPs.getText().toString().trim().length() < 6) {
                    TesjorAlertDialog.with(activity,"Please input new password at least 6 characters.").setButtonOk().showDialog();
                } else if(!newPs.getText().toString().trim().equals(conPs.getText().toString().trim())) {
                    TesjorAlertDialog.with(activity,"Confirm password is not match.").setButtonOk().showDialog();
                } else {
                    // Dismissed again by onError or onSuccess.
                    showLoadingDialog();
                    UpdatePasswordRequest request = new UpdatePasswordRequest(UpdatePasswordActivity.this);
                    request.setId(getTesjorUserId());
                    request.setPassword(curPs.getText().toString().trim());
                    request.setNewPassword(newPs.getText().toString().trim());
                    // setOnErrorListener returns the request, which lets execute be chained here.
                    request
                            .setOnErrorListener(onError)
                            .execute(onSuccess);
                }
            }
        });
    }

    /**
     * The new screen slides in from the right while the old one slides out to the left.
     */
    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the reverse slide replaces the default exit
        // animation of the finishing screen.
        overridePendingTransition( R.anim.slide_in_left_vin,R.anim.slide_out_right_vin);
    }
}
