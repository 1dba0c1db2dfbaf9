/*
 * Behaves exactly as its parent, TesjorNotificationNTU, overriding nothing.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationNTI extends TesjorNotificationNTU {

}
