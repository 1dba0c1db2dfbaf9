/*
 * Type code NAS behaves as NAB; its id override only delegates to NAB's.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationNAS extends TesjorNotificationNAB {
    @Override
    public int getNotificationId(){
        return super.getNotificationId();
    }
}
