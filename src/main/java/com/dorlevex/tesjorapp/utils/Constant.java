package com.dorlevex.tesjorapp.utils;

public class Constant {

    // Text shared when the user invites a friend to the app
    public static final String INVITE_MESSAGE = "Join me on Tesjor to order from restaurants, earn points and send coins to friends. Get the Tesjor app on your phone.";

    /**
     * What a review is about; value is the reference_type the reviews service takes.
     */
    public enum Type {
        MERCHANT("merchant"),
        MENU("menu");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }
}
