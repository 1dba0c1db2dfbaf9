/*
 * Actions a social manager exposes: start login, log out, and take forwarded activity results.
 */
package com.dorlevex.tesjorapp.utils.social;

import android.content.Intent;

public interface SManagerInterface {

    public void onLogin();

    public void onLogout();

    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data);
}
