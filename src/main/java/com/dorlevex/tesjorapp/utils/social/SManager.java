/*
 * Base for the per-network login managers: it holds the Context and the listener, gives no-op
 * defaults for both interfaces, and acts as a factory through getSocial.
 */
package com.dorlevex.tesjorapp.utils.social;

import android.content.Context;
import android.content.Intent;

public class SManager implements SManagerInterface, SManagerCallBackInterface {
    protected Context mContext;
    protected SManagerCallBackInterface mSocialManagerCallBackInterface;

    public SManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns a new manager sharing this Context; each SocialType value has a branch, and a null
     * type throws. The listener is not copied, so set it on the returned manager.
     */
    public SManager getSocial(SocialType socialType) {
        SManager mSocial = null;
        if (socialType.equals(SocialType.FACEBOOK)) {
            mSocial = new SFacebook(mContext);
        } else if (socialType.equals(SocialType.GPLUS)) {
            mSocial = new SGPlus(mContext);
        } else if (socialType.equals(SocialType.TWITTER)) {
            mSocial = new STwitter(mContext);
        }
        return mSocial;
    }

    /**
     * The base constructor does not call this; SFacebook's constructor does, and STwitter's does
     * not.
     */
    protected void onInit() {
    }

    @Override
    public void onSuccess(Object type, Object data) {
    }

    @Override
    public void onError(Object type, Object data) {
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onSocialManagerCallBack(Object socialType, Object data) { }

    public enum SocialType {
        FACEBOOK,
        GPLUS,
        TWITTER
    }

    public void setOnCallBackListener(SManagerCallBackInterface m) {
        mSocialManagerCallBackInterface = m;
    }

    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
    }
}
