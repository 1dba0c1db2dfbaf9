/*
 * Inherits every behavior of the transaction notification base without changes.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationNTD extends TesjorNotificationNTA {

}
