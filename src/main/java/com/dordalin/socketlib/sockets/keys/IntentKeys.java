/*
 * Shared constants for the socket library: action names and extra keys for Intents passed between
 * socket components, internal event names, bare event names matched against server events, a
 * permission name and three connection-state codes. Interface fields are implicitly public, static
 * and final, so the mix of "static final" and "public static final" makes no difference to
 * callers.
 */
package com.dordalin.socketlib.sockets.keys;

public interface IntentKeys {
    /**
     * Each action string is the "com.socket.action." prefix plus the constant's name, so actions
     * stay distinct from the extra and event strings even where suffixes overlap.
     */
    static final String ACTION_ON = "com.socket.action.ACTION_ON_EMITTER_LISTENER";
    static final String ACTION_OFF = "com.socket.action.ACTION_OFF_EMITTER_LISTENER";
    static final String ACTION_EMIT = "com.socket.action.ACTION_EMIT";
    static final String ACTION_CANCEL_EMIT = "com.socket.action.ACTION_CANCEL_EMIT";
    static final String ACTION_CONNECT = "com.socket.action.ACTION_CONNECT";
    static final String ACTION_DISCONNECT = "com.socket.action.ACTION_DISCONNECT";
    static final String ACTION_REFRESH_CONNECTION_STATE = "com.socket.action.ACTION_REFRESH_CONNECTION_STATE";
    static final String ACTION_SET_BADGE = "com.socket.action.ACTION_SET_BADGE";
    static final String ACTION_SERVICE_BROADCAST_RECEIVER_STATE = "com.socket.action.ACTION_SERVICE_BROADCAST_RECEIVER_STATE";

    /**
     * The string values do not always repeat the constant name: EXTRA_EMIT_KEY_RESULT holds
     * "...EMIT_KEY" and EXTRA_BADGE_NUMBER holds "...BADGE_NUMBER". Senders and receivers should
     * both use the constant rather than retype the string.
     */
    static final String EXTRA_DATA = "com.socket.extra.EXTRA_DATA";
    static final String EXTRA_EMIT_DATA = "com.socket.extra.EMIT_DATA";
    static final String EXTRA_EMIT_FUNCTION = "com.socket.extra.EMIT_FUNCTION";
    static final String EXTRA_EMIT_KEY_RESULT = "com.socket.extra.EMIT_KEY";
    static final String EXTRA_CONNECTION_STATE = "com.socket.extra.EXTRA_CONNECTION_STATE";
    static final String EXTRA_BROADCAST_RECEIVER_STATE = "com.socket.extra.EXTRA_BROADCAST_RECEIVER_STATE";
    static final String EXTRA_SOCKET_CONNECTION_STATE = "com.socket.extra.EXTRA_SOCKET_CONNECTION_STATE";
    static final String EXTRA_BADGE_NUMBER = "com.socket.extra.BADGE_NUMBER";
    static final String EXTRA_BADGE_NAME = "com.socket.extra.BADGE_NAME";

    /**
     * Internal event names carry the "com.socket.event." prefix, unlike the bare event names that
     * follow.
     */
    static final String EVENT_MESSAGE = "com.socket.event.EVENT_MESSAGE";
    static final String EVENT_NOTIFICATION = "com.socket.event.EVENT_NOTIFICATION";
    static final String EVENT_ON_CONNECTION_CHANGE = "com.socket.event.EVENT_ON_CONNECTION_CHANGE";
    static final String EVENT_EMIT_RESULT = "com.socket.event.EVENT_EMIT_RESULT";
    static final String EVENT_SERVER_PROBLEM = "com.socket.event.EVENT_SERVER_PROBLEM";

    /**
     * The string is what gets compared, and it can differ from the constant name:
     * EVENT_PAYMENT_COMPLETE is "PAYMENTCOMPLETE" and EVENT_AUTO_CANCEL is "AUTOCANCEL", both
     * without an underscore.
     */
    public static final String EVENT_CHAT_NAME_UPDATE = "CHAT_NAME_UPDATE";
    public static final String EVENT_ANNOUNCEMENT_CLIENT_ANDROID = "ANNOUNCEMENT_CLIENT_ANDROID";
    public static final String EVENT_COUPON = "COUPON";
    public static final String EVENT_REDEEM_ITEM = "REDEEM_ITEM";
    public static final String EVENT_REDEEM = "REDEEM";
    public static final String EVENT_CHAT = "CHAT";
    public static final String EVENT_CANCEL = "CANCEL";
    public static final String EVENT_REJECT = "REJECT";
    public static final String EVENT_APPROVE = "APPROVE";
    public static final String EVENT_PAYMENT_COMPLETE = "PAYMENTCOMPLETE";
    public static final String EVENT_AUTO_CANCEL = "AUTOCANCEL";
    public static final String EVENT_BOOKING = "BOOKING";

    /**
     * Each value here, and in the group after it, is the constant name without its EVENT_ prefix.
     */
    public static final String EVENT_REQUEST_ORDER = "REQUEST_ORDER";
    public static final String EVENT_ACCEPT_ORDER = "ACCEPT_ORDER";
    public static final String EVENT_REJECT_ORDER = "REJECT_ORDER";
    public static final String EVENT_INVITE_ORDER = "INVITE_ORDER";
    public static final String EVENT_JOIN_ORDER = "JOIN_ORDER";
    public static final String EVENT_KICK_ORDER = "KICK_ORDER";
    public static final String EVENT_KICK_ORDER_SELF = "KICK_ORDER_SELF";

    public static final String EVENT_DENY_ORDER = "DENY_ORDER";
    public static final String EVENT_SEND_SUGGEST = "SEND_SUGGEST";
    public static final String EVENT_ACCEPT_SUGGEST = "ACCEPT_SUGGEST";



    static final String PERMISSION_ADMIN = "com.socket.permission.ADMINISTRATOR";

    /**
     * These codes do not follow declaration order (CONNECTED 1, NO_SOCKET_CONNECTION 0, CONNECTING
     * 2), so compare against the constants, never against a position.
     */
    static final int CONNECTED = 1; // SOCKET STATE
    static final int NO_SOCKET_CONNECTION = 0; // SOCKET STATE
    static final int CONNECTING = 2; // SOCKET STATE

}
