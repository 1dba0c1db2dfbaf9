/*
 * Behaves exactly as its parent, TesjorNotificationGENERIC, overriding nothing.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationRESTAURANT extends TesjorNotificationGENERIC {

}
