/*
 * Like its parent, but its tap intent carries show_dialog false.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationNTR extends TesjorNotificationNTA {

    @Override
    public boolean isShowDialog() {
        return false;
    }

}
