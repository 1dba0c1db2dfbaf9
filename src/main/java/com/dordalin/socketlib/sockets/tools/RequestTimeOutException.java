/*
 * Checked exception whose getMessage returns the message given to the constructor, not the
 * superclass message.
 */
package com.dordalin.socketlib.sockets.tools;

public class RequestTimeOutException extends Exception {

    private String msg;

    public RequestTimeOutException(String msg) {
        this.msg = msg;
    }


    @Override
    public String getMessage() {
        return msg;
    }
}
