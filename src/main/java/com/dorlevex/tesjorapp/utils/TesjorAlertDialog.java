package com.dorlevex.tesjorapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's message box: TesjorAlertDialog.with(context, message), one of the button setters,
 * then showDialog(). Buttons close the dialog after their listener has run.
 */
public class TesjorAlertDialog {
    private final AlertDialog.Builder mBuilder;
    private OnClickAlertButtonListener mOnClickAlertButtonListener;

    private TesjorAlertDialog(Context context, String message) {
        mBuilder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
    }

    public static TesjorAlertDialog with(Context context, String message) {
        return new TesjorAlertDialog(context, message);
    }

    // A single "OK" that only closes the dialog
    public TesjorAlertDialog setButtonOk() {
        mBuilder.setPositiveButton("OK", null);
        return this;
    }

    // "Yes" tells the listener set with setOnClickAlertButtonListener; "No" only closes
    public TesjorAlertDialog setButtonYesNo() {
        mBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnClickAlertButtonListener != null) {
                    mOnClickAlertButtonListener.onYesClick();
                }
            }
        });
        mBuilder.setNegativeButton("No", null);
        return this;
    }

    public TesjorAlertDialog setButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public TesjorAlertDialog setNeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public TesjorAlertDialog showDialog() {
        mBuilder.show();
        return this;
    }

    public TesjorAlertDialog setOnClickAlertButtonListener(OnClickAlertButtonListener listener) {
        mOnClickAlertButtonListener = listener;
        return this;
    }

    public interface OnClickAlertButtonListener {
        void onYesClick();
    }
}
