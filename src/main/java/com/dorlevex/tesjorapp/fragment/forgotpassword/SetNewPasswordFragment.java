/*
 * Reads a new password and its confirmation, checks them on the device, and sends a reset request
 * with status code "RP". The request carries the hash from CodeConfirmationFragment, the code
 * stored on ForgotPasswordActivity and both passwords passed through PasswordEncrypt.encode. The
 * activity's shared done button is relabelled and rebound to read the two fields and call
 * resetPassword. A failed request shows a dialog with text from
 * TesjorSuperRequest.getErrorMessageFrom, falling back to a fixed message; success finishes the
 * activity.
 */
package com.dorlevex.tesjorapp.fragment.forgotpassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.ForgotPasswordActivity;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.requesters.GetConfirmationCodeForgotPassword;
import com.dorlevex.tesjorapp.utils.PasswordEncrypt;
import com.dorlevex.tesjorapp.views.CustomAlertDialogWithMessage;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class SetNewPasswordFragment extends BaseFragment {

    /**
     * Bound in onViewCreated; the click listener reads these fields, so it relies on the view
     * having been created first.
     */
    private EditText edtext_newPsw;
    private EditText edtext_confirmPsw;
    private TextInputLayout til_new_psw;
    private TextInputLayout til_confirm_newpsw;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forgotpsw_new_psw_layout,container,false);
    }

    @Override
    public View setView() {
        return null;
    }

    @Override
    public boolean isDoAnimation() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView text_titleToolbar = (TextView)getActivity().findViewById(R.id.ttitletoolbar);
        text_titleToolbar.setText("New Password");

        edtext_newPsw = (EditText)view.findViewById(R.id.new_psw);
        edtext_confirmPsw = (EditText)view.findViewById(R.id.confirm_psw);

        til_new_psw = (TextInputLayout)view.findViewById(R.id.til_newpsw);
        til_confirm_newpsw = (TextInputLayout)view.findViewById(R.id.til_confirm_new_psw);

        Button btn_next = (Button)getActivity().findViewById(R.id.btndone);
        // The button was labelled and bound by the previous step, so both its text and its
        // listener are replaced here.
        btn_next.setText("Done");
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newPsw = edtext_newPsw.getText().toString().trim();

                String confirmPsw = edtext_confirmPsw.getText().toString().trim();

                // The bundle holding "hash" is the one CodeConfirmationFragment set before
                // committing this fragment.
                String hash = getArguments().getString("hash");

                 resetPassword(newPsw,confirmPsw,hash);

            }
        });

    }

    private void resetPassword(String newPsw,String confirmPsw,String hash){

        // The checks run in order and only the first failure is shown. Input is trimmed before it
        // gets here, so "abc12" (5 chars) is rejected while " abcdef " becomes "abcdef" (6) and
        // passes.
        if(TextUtils.isEmpty(newPsw) || newPsw.length() < 6){

            CustomAlertDialogWithMessage.show(getActivity(), "New password mush be at least six characters.");

            return;
        } else if(TextUtils.isEmpty(confirmPsw)){

            CustomAlertDialogWithMessage.show(getActivity(), "Please, Confirm your password.");

            return;

        } else if(!TextUtils.equals(newPsw,confirmPsw)){

            // TextUtils.equals compares the string contents, so both trimmed fields must match
            // exactly, including case.
            CustomAlertDialogWithMessage.show(getActivity(), "Confirm password does not match.");
            return;
        }

        ((ForgotPasswordActivity)getActivity()).showProgressDialog(((ForgotPasswordActivity) getActivity()).progress);

       final GetConfirmationCodeForgotPassword request =  new GetConfirmationCodeForgotPassword(getActivity());
        request.setForgotPasswordStatusCode("RP");
        request.setHash(hash);
        request.setCode(((ForgotPasswordActivity)getContext()).getConfirmCode());
        // Both values are sent encoded; the plain text never goes into the request.
        request.setNewPassword(PasswordEncrypt.encode(newPsw));
        request.setConfirmNewPassword(PasswordEncrypt.encode(confirmPsw));
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((ForgotPasswordActivity)getActivity()).progress.dismiss();
                CustomAlertDialogWithMessage.show(getActivity(),
                        TesjorSuperRequest.getErrorMessageFrom(error, "Fail to reset your password!"));
            }
        });

        // The response body is not read; any success just closes the progress dialog and the
        // activity.
        request.execute(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                ((ForgotPasswordActivity)getActivity()).progress.dismiss();
                // Finishing the activity ends the whole reset flow, because every step lives in
                // this activity's fragment container.
                getActivity().finish();
            }
        });

    }


}
