/*
 * Collects the password-reset confirmation code, stores it on the hosting ForgotPasswordActivity
 * and sends it to the server with status code "CC". The listener on the activity's done button
 * writes the trimmed code to the activity. It then calls setConfirmationCode, which reads the code
 * back, shows the activity's progress dialog and runs the request. On success the returned "hash"
 * goes into SetNewPasswordFragment's arguments, and that fragment replaces this one in the
 * R.id.fragment container. The host must be a ForgotPasswordActivity, because the code and
 * progress calls cast getContext() or getActivity() to it.
 */
package com.dorlevex.tesjorapp.fragment.forgotpassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.ForgotPasswordActivity;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.requesters.GetConfirmationCodeForgotPassword;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.views.CustomAlertDialogWithMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeConfirmationFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.forgotpsw_confirm_code_layout,container,false);
    }

    @Override
    public View setView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar title and the done button belong to the activity's layout, not this
        // fragment's, so they are looked up through getActivity().
        TextView text_titleToolbar = (TextView)getActivity().findViewById(R.id.ttitletoolbar);
        text_titleToolbar.setText(LanguageHelper.translateWords(getActivity(),"Confirm Code"));

        final EditText edtext_confirmCode = (EditText)view.findViewById(R.id.confirmationcode);
        edtext_confirmCode.setHint(LanguageHelper.translateWords(getActivity(),"Confirmation Code"));

        // The done button is shared by the reset steps, and a View holds one click listener, so
        // this replaces any earlier handler until SetNewPasswordFragment binds its own.
        Button btn_next = (Button)getActivity().findViewById(R.id.btndone);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String code = edtext_confirmCode.getText().toString().trim();

                // An empty field leaves the activity's stored code unchanged, and
                // setConfirmationCode then decides whether there is a code to send.
                if(!code.isEmpty()) {
                    ((ForgotPasswordActivity) getContext()).setConfirmCode(code);
                }

                setConfirmationCode();
            }
        });
    }

    @Override
    public boolean isDoAnimation() {
        return false;
    }

    private void setConfirmationCode(){

        // A null or empty stored code shows a dialog and returns before the progress dialog
        // appears or any request is made.
        if(((ForgotPasswordActivity)getContext()).getConfirmCode() == null ||
                ((ForgotPasswordActivity)getContext()).getConfirmCode().isEmpty()) {

            CustomAlertDialogWithMessage.show(getContext(),"Please input confirm code.");
            return;
        }

        ((ForgotPasswordActivity) getActivity()).showProgressDialog(((ForgotPasswordActivity) getActivity()).progress);

        GetConfirmationCodeForgotPassword request =  new GetConfirmationCodeForgotPassword(getContext());
        // The same requester class is used with "RP" in SetNewPasswordFragment, so this status
        // code marks the code-check step.
        request.setForgotPasswordStatusCode("CC");
        request.setCode(((ForgotPasswordActivity)getContext()).getConfirmCode());
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((ForgotPasswordActivity)getActivity()).progress.dismiss();
                // Connection and timeout failures get a short toast. Other errors take the dialog
                // text from the X-MESSAGE response header, or the error message without a response.
                if(error instanceof NoConnectionError || error instanceof TimeoutError){
                    Toast.makeText(getActivity(),"No Internet Connection ",Toast.LENGTH_SHORT).show();
                } else {
                   String message = error.networkResponse != null
                           ? error.networkResponse.headers.get("X-MESSAGE") : error.getMessage();
                    CustomAlertDialogWithMessage.show(getContext(),
                            message);
                }
            }
        });

        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    ((ForgotPasswordActivity)getActivity()).progress.dismiss();

                    // The "hash" value becomes the argument SetNewPasswordFragment sends with the
                    // reset. If the key is missing, getString throws JSONException, which is
                    // printed, and no navigation happens; the progress dialog was already
                    // dismissed on the line above.
                    goToSetNewPasswordFragment(response.getString("hash"));

                    ((ForgotPasswordActivity)getActivity()).progress.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void goToSetNewPasswordFragment(String hash){

        // Hides the layoutrest view in this fragment's own layout before the transaction swaps in
        // the next fragment.
        getView().findViewById(R.id.layoutrest).setVisibility(View.GONE);
        SetNewPasswordFragment  fragment = new SetNewPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hash", hash);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace without addToBackStack, so Back does not return to this code screen.
        fragmentTransaction.replace(R.id.fragment, fragment);
        fragmentTransaction.commit();

    }


}
