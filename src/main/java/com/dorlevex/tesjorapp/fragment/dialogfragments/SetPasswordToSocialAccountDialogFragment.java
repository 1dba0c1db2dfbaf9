/*
 * Full-screen, non-cancellable dialog where a user with a social-login account chooses a password.
 * Both fields feed a TextWatcher that shows inline length and match errors while the user types,
 * and the Done button proceeds only when the same rules pass. Submitting dismisses this dialog,
 * shows a progress dialog and sends the encoded password for the user ID from the arguments.
 * Success shows a toast, and failure shows an alert whose button opens a fresh copy of this dialog
 * for another try.
 */
package com.dorlevex.tesjorapp.fragment.dialogfragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.UpdatePasswordSocialAccountRequester;
import com.dorlevex.tesjorapp.utils.PasswordEncrypt;

import org.json.JSONObject;

public class SetPasswordToSocialAccountDialogFragment extends DialogFragment implements TextWatcher {

    private EditText edtext_newPsw;
    private EditText edtext_confirmPsw;
    private TextInputLayout til_confirmpsw;
    private TextInputLayout til_password;

    /**
     * The user ID is kept in the arguments bundle, which is read again after dismissal and when
     * the dialog is reopened.
     */
    public static SetPasswordToSocialAccountDialogFragment newInstance(int userId) {
        SetPasswordToSocialAccountDialogFragment dialogFragment = new SetPasswordToSocialAccountDialogFragment();
        dialogFragment.setStyle(STYLE_NORMAL, R.style.CustomDialogWithTitle);
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already available here, so the window size, title and non-cancellable
        // flag are set before the layout is inflated.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setTitle("Set Password");
        setCancelable(false);
        return inflater.inflate(R.layout.set_password_dialog_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        edtext_newPsw = (EditText) view.findViewById(R.id.new_psw);
        edtext_confirmPsw = (EditText) view.findViewById(R.id.confirm_psw);
        til_confirmpsw = (TextInputLayout) view.findViewById(R.id.til_confirmpsw);
        til_password = (TextInputLayout) view.findViewById(R.id.til_psw);

        Button btn_done = (Button) view.findViewById(R.id.btndone);

        // Both fields share this listener, so editing either one re-checks both.
        edtext_confirmPsw.addTextChangedListener(this);
        edtext_newPsw.addTextChangedListener(this);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newPsw = edtext_newPsw.getText().toString().trim();
                String confirmPsw = edtext_confirmPsw.getText().toString().trim();

                // Submits only when both trimmed fields are non-empty, equal and at least 6
                // characters. Otherwise the click does nothing beyond the inline errors.
                if (!newPsw.isEmpty() && !confirmPsw.isEmpty() && newPsw.equals(confirmPsw)
                        && newPsw.length() >= 6) {
                    requestUpdatePassword(newPsw);
                }
            }
        });
    }

    private void requestUpdatePassword(String password){

        // Captured before dismiss and held in a final local, so the error alert can still show a
        // new dialog after this fragment is gone.
        final FragmentManager fragmentManager = getFragmentManager();
        dismiss();
        final ProgressDialog progress = ProgressDialog.show(getActivity()
                , ""
                , "Updating your password..."
                , true);
        progress.show();

        UpdatePasswordSocialAccountRequester request = new UpdatePasswordSocialAccountRequester(getActivity());
        request.setUserId(getArguments().getInt("userId"));
        // Only the encoded form of the password is set on the request.
        request.setPassword(PasswordEncrypt.encode(password));
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = "Could not update your password!";
                // Connection and timeout failures get a fixed message. For other errors, the
                // server body is read as JSON and its message field is used. A missing response, a
                // body that is not JSON or an absent key throws, is printed, and leaves the
                // default message. An empty message also falls back to the default.
                if(error instanceof NoConnectionError || error instanceof TimeoutError){
                    msg = "No Internet connection!";
                }else{
                    try {
                        String errorBody = new String(error.networkResponse.data);
                        msg = new JSONObject(errorBody).getString("message");
                        if(msg.isEmpty()){
                            msg = "Could not update your password!";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Built on the progress dialog's context rather than the fragment's, since the
                // fragment was dismissed before the request started.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(progress.getContext());
                alertDialogBuilder.setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Opens a new dialog for the same user ID so the password can be
                                // entered again.
                                newInstance(getArguments()
                                        .getInt("userId"))
                                        .show(fragmentManager, "");
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                progress.dismiss();

            }
        });

        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Uses the progress dialog's context for the same reason as the error alert.
                Toast.makeText(progress.getContext()
                        , "Successfully set password to your account!"
                        , Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });


    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        til_confirmpsw.setErrorEnabled(false);
        til_password.setErrorEnabled(false);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The length error shows only for a non-empty trimmed password under 6 characters. For
        // example, "abc" gets it, while "" and "abcdef" do not.
        if (!edtext_newPsw.getText().toString().trim().isEmpty()
                && edtext_newPsw.getText().toString().trim().length() < 6) {
            til_password.setErrorEnabled(true);
            til_password.setError("Must be at least 6 characters.");
        } else {
            til_password.setErrorEnabled(false);
        }
        // Three cases on the trimmed values. If both are non-empty and differ, a mismatch shows
        // under confirm, for example "abcdef" against "abcde". If confirm is filled but the
        // password is empty, the password field is marked as required. Otherwise the confirm error
        // is cleared. In the second case, the confirm error stays as beforeTextChanged left it.
        if (!edtext_confirmPsw.getText().toString().trim().equals(edtext_newPsw.getText().toString().trim())
                && !edtext_confirmPsw.getText().toString().trim().isEmpty()
                && !edtext_newPsw.getText().toString().trim().isEmpty()) {
            til_confirmpsw.setErrorEnabled(true);
            til_confirmpsw.setError("Password does not match.");
        } else if (!edtext_confirmPsw.getText().toString().trim().equals(edtext_newPsw.getText().toString().trim())
                && !edtext_confirmPsw.getText().toString().trim().isEmpty()
                && edtext_newPsw.getText().toString().trim().isEmpty()) {
            til_password.setErrorEnabled(true);
            til_password.setError("Password is required.");
        } else {
            til_confirmpsw.setErrorEnabled(false);
        }
    }
}
