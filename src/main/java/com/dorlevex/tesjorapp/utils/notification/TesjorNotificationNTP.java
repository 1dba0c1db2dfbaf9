/*
 * Behaves exactly as its parent, TesjorNotificationNTT, overriding nothing.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationNTP extends TesjorNotificationNTT {

}
