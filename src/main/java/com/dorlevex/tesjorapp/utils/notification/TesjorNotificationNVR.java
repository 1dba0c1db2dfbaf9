/*
 * Behaves exactly as its parent, TesjorNotificationNVA, overriding nothing.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationNVR extends TesjorNotificationNVA {

}
