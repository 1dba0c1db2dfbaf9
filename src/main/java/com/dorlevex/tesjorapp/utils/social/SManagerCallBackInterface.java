/*
 * Listener contract through which managers report results, tagged with their SocialType in
 * onSocialManagerCallBack.
 */
package com.dorlevex.tesjorapp.utils.social;

public interface SManagerCallBackInterface {
    public void onSuccess(Object status, Object data);

    public void onError(Object status, Object data);

    public void onSocialManagerCallBack(Object socialType, Object data);
}
