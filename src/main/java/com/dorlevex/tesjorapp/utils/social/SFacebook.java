/*
 * Wraps the Facebook SDK login for the social-login layer. Construction initialises the SDK and
 * registers a result callback, and onLogin starts a read-permission login from the Activity held
 * in mContext. The host must pass its activity results to onActivityResultCallBack so the
 * CallbackManager can route them back. A successful login reaches the listener set with
 * setOnCallBackListener as FACEBOOK plus the LoginResult, while cancel and error only show a
 * toast.
 */
package com.dorlevex.tesjorapp.utils.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class SFacebook extends SManager {
    /**
     * Created in onInit; this same manager must receive the activity result, or the registered
     * callback never fires.
     */
    private CallbackManager mCallbackManager;
    public SFacebook(Context context) {
        super(context);
        // Unlike STwitter, setup runs in the constructor, so the SDK is ready before onLogin or a
        // forwarded result.
        onInit();
    }

    @Override
    protected void onInit() {
        FacebookSdk.sdkInitialize(mContext);
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        Log.d("result", "" + result);
                        // The listener is read when the callback fires, so one set after
                        // construction but before the result still gets it.
                        if (mSocialManagerCallBackInterface != null) {
                            mSocialManagerCallBackInterface.onSocialManagerCallBack(SocialType.FACEBOOK, result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(mContext, "Cancel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        try {
                            Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onLogin() {
        // Without a listener this call does nothing, and mContext must be an Activity or the cast
        // throws.
        if (mSocialManagerCallBackInterface != null)
            LoginManager.getInstance().logInWithReadPermissions(
                    (Activity) mContext, Arrays.asList("public_profile", "email", "user_birthday"));
    }

    @Override
    public void onSocialManagerCallBack(Object socialType, Object data) {
        super.onSocialManagerCallBack(socialType, data);
    }

    @Override
    public void onLogout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onSuccess(Object status, Object data) {
        if (mSocialManagerCallBackInterface != null) {
            mSocialManagerCallBackInterface.onSocialManagerCallBack(SocialType.FACEBOOK, "FACEBOOK");
        }
    }
    @Override
    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
