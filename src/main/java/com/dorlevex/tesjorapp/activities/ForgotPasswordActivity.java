/*
 * Runs the first step of a password reset. The user's email is checked locally and then sent to
 * the server through GetConfirmationCodeForgotPassword. While the request is pending, a
 * non-cancelable spinner dialog covers the screen. On success the form body is hidden and
 * CodeConfirmationFragment fills the fragment container; on failure the server's error message is
 * shown in an alert. The confirmation code, the email flag and the country code have public
 * getters and setters; within this class, onActivityResult writes only the country code.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.forgotpassword.CodeConfirmationFragment;
import com.dorlevex.tesjorapp.model.requesters.GetConfirmationCodeForgotPassword;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.views.CustomAlertDialogWithMessage;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private String confirmCode;
    private boolean isEmail;
    private EditText edtext_emailorphone;
    /**
     * Public; it is created once in onCreate and reused for every request, so showProgressDialog
     * reconfigures the same instance each time.
     */
    public ProgressDialog progress;
    /**
     * Holds the code returned by the country code search; it stays null until that search returns
     * RESULT_OK.
     */
    private String zipcodeValue;

    public String getConfirmCode() {
        return confirmCode;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public void setEmail(boolean email) {
        isEmail = email;
    }

    public String getZipcodeValue() {
        return zipcodeValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgot_password);

        MaterialMenuView materialIcon = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        materialIcon.setState(MaterialMenuDrawable.IconState.X);

        edtext_emailorphone = (EditText) findViewById(R.id.forgotpsw_emailorphone);

        progress = new ProgressDialog(this);

        Button btn_next = (Button) findViewById(R.id.btndone);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, so input made only of spaces counts as empty
                // and takes the hint branch.
                final String emailorphone = edtext_emailorphone.getText().toString().trim();
                if (!emailorphone.isEmpty()) {
                    // When isNotPhoneNumber returns false, the input is treated as a phone number
                    // and rejected. Only input that also passes isEmailValid reaches
                    // requestConfirmationCode.
                    if (Utils.isNotPhoneNumber(emailorphone)) {
                        if (Utils.isEmailValid(emailorphone)) {
                            requestConfirmationCode(emailorphone);
                        } else {
                            CustomAlertDialogWithMessage.show(v.getContext(), "Email is invalid.");

                        }

                    } else {
                        CustomAlertDialogWithMessage.show(v.getContext(), "To reset password with phone number is not ready.");
                    }
                } else {
                    // Empty input shows no dialog; the prompt appears as red hint text in the
                    // field instead.
                    edtext_emailorphone.setHint(LanguageHelper.translateWords(ForgotPasswordActivity.this, "Please input your email."));
                    edtext_emailorphone.setHintTextColor(ContextCompat.getColor(ForgotPasswordActivity.this, R.color.red));
                }

            }
        });
    }

    @Override
    public void statusBarTransparent() {

    }


    @Override
    public void onClick(View v) {
        // The code text and its surrounding layout both open the same country code search.
        switch (v.getId()) {
            case R.id.forgotpsw_phonecode:
            case R.id.layout_forgotpsw_phonecode:
                goToSearchCountryCode();
                break;
        }
    }

    private void goToSearchCountryCode() {
        Intent i = new Intent(this, SearchCountryCodeActivity.class);
        // Request code 112 must match the case in onActivityResult, or the chosen code is never
        // stored.
        startActivityForResult(i, 112);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // result of the country code search
            case 112:
                if (resultCode == RESULT_OK) {
                    // The search screen returns its choice in the code extra, and data is read
                    // only when the result is RESULT_OK.
                    setZipcodeValue(data.getStringExtra("code"));
                }
        }
    }

    public void setZipcodeValue(String zipcodeValue) {
        this.zipcodeValue = zipcodeValue;
    }

    private void requestConfirmationCode(String text) {
        // The dialog is shown before the request starts, and both the error listener and the
        // success listener dismiss it first, so it closes on either outcome.
        showProgressDialog(progress);
        GetConfirmationCodeForgotPassword request = new GetConfirmationCodeForgotPassword(this);
        request.setForgotPasswordStatusCode("RC");
        request.setEmail(text);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // getErrorMessageFrom turns the Volley error into the text that the alert
                // displays.
                String message = TesjorSuperRequest.getErrorMessageFrom(error);
                CustomAlertDialogWithMessage.show(ForgotPasswordActivity.this, message);
            }
        });
        request.execute(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                progress.dismiss();
                // The response body is not read; reaching onResponse is enough to move on to code
                // entry.
                goToCodeConfirmationFragment();
            }
        });


    }

    private void goToCodeConfirmationFragment() {
        // Hiding layoutbody removes the email form from view, so only the fragment placed in the
        // fragment container is visible.
        findViewById(R.id.layoutbody).setVisibility(View.GONE);
        CodeConfirmationFragment codeConfirmationFragment = new CodeConfirmationFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment, codeConfirmationFragment);
        fragmentTransaction.commit();
    }

    /**
     * Applies the same settings on every call: the dialog cannot be dismissed by back or an
     * outside touch, and it shows an indeterminate spinner with a Sending message.
     */
    public void showProgressDialog(ProgressDialog progress) {
        progress.setCancelable(false);
        progress.setMessage("Sending...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();
    }
}
