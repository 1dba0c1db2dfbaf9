package com.dordalin.socketlib.sockets;

/**
 * Result of one SuperEmitFunction: the reply's JSON text, or an error such as a timeout.
 */
public interface OnEventListener {
    void onResult(String result);

    void onError(Exception e);
}
