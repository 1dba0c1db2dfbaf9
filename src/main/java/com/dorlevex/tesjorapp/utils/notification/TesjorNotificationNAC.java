/*
 * Type code NAC reuses everything from TesjorNotificationNTA and adds nothing.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationNAC extends TesjorNotificationNTA {
}
