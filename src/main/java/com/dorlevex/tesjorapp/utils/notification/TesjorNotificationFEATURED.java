/*
 * Type code FEATURED behaves exactly like GENERIC, inheriting all of its overrides.
 */
package com.dorlevex.tesjorapp.utils.notification;

public class TesjorNotificationFEATURED extends TesjorNotificationGENERIC {
}
