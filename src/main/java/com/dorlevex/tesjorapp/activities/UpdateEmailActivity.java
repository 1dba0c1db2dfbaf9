/*
 * Changes the account email: it checks the new address and current password locally, then sends
 * both through UpdateEmailRequest. The inherited onError and onSuccess listeners either report the
 * failure or show a toast and close the screen.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.UpdateEmailRequest;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.Utils;

public class UpdateEmailActivity extends UpdatePasswordActivity {

    /**
     * Empty override, so this screen applies nothing through this base hook.
     */
    @Override
    public void statusBarTransparent() {

    }

    /**
     * Starts the screen with the current email in the "email" extra; getEmail reads it back for
     * the same-email check, so callers should start the screen through this method.
     */
    public static void launch(Activity mContext, String email) {
        Intent i = new Intent(mContext,UpdateEmailActivity.class);
        i.putExtra("email",email);
        mContext.startActivity(i);
    }

    private String getEmail() {
        return getIntent().getStringExtra("email");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent inflates the password screen first; the setContentView below swaps in the
        // email layout before any view is looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        MaterialMenuView material_menu_view = (MaterialMenuView) findViewById(R.id.material_menu_view);
        material_menu_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        material_menu_view.setState(MaterialMenuDrawable.IconState.ARROW);

        final EditText edtext_email = (EditText)findViewById(R.id.email);
        final EditText edtext_current_password = (EditText)findViewById(R.id.current_psw);

        findViewById(R.id.btndone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newEmail = edtext_email.getText().toString().trim();
                String psw = edtext_current_password.getText().toString().trim();

                // The first failing rule wins: empty, badly formed, same as the current email
                // ignoring case, empty password, then fewer than 6 trimmed characters. An entry
                // that differs from the current email only in letter case is therefore rejected.
                if (newEmail.isEmpty()) {
                    TesjorAlertDialog.with(UpdateEmailActivity.this,"Please input email.").setButtonOk().showDialog();
                } else if (!Utils.isEmailValid(newEmail)) {
                    TesjorAlertDialog.with(UpdateEmailActivity.this,"Please input a valid email.").setButtonOk().showDialog();
                } else if(getEmail().equalsIgnoreCase(newEmail)) {
                    TesjorAlertDialog.with(UpdateEmailActivity.this,"Old email not allowed.").setButtonOk().showDialog();
                } else if (psw.isEmpty()) {
                    TesjorAlertDialog.with(UpdateEmailActivity.this,"Please input password.").setButtonOk().showDialog();
                } else if (psw.length() < 6) {
                    TesjorAlertDialog.with(UpdateEmailActivity.this,"Please input password at least 6 characters.").setButtonOk().showDialog();
                } else {
                    UpdateEmailRequest requester = new UpdateEmailRequest(UpdateEmailActivity.this);
                    // The id comes from the inherited getTesjorUserId, and the trimmed new email
                    // and password go in the same request.
                    requester.setId(getTesjorUserId());
                    requester.setNewEmail(newEmail);
                    requester.setPassword(psw);
                    requester.setOnErrorListener(onError);
                    requester.execute(onSuccess);
                }
            }
        });

    }
}
