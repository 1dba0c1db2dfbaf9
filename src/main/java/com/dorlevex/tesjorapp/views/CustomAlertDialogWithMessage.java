package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.content.DialogInterface;

import com.dorlevex.tesjorapp.utils.fonts.CustomAlertDialog;

/**
 * One-line message box with a single OK button. Message and button go through the translating
 * builder.
 */
public class CustomAlertDialogWithMessage {

    public static void show(Context context, String message) {
        new CustomAlertDialog(context)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
