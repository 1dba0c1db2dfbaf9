/*
 * AlertDialog builder that runs the message and the positive and negative button labels through
 * LanguageHelper.translateWords before passing them to the standard builder. Only the CharSequence
 * overloads of these three setters are overridden, so the title and any other setter keep the
 * standard behaviour. Each override returns the base setter's result, so calls still chain.
 */
package com.dorlevex.tesjorapp.utils.fonts;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;

import com.dorlevex.tesjorapp.utils.LanguageHelper;

public class CustomAlertDialog extends AlertDialog.Builder {

    public CustomAlertDialog(@NonNull Context context) {
        super(context);

    }

    public CustomAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        // A null message skips translation, because toString cannot be called on it, and goes
        // straight to the base setter.
        if (message != null)
            return super.setMessage(
                    LanguageHelper.translateWords(getContext(), message.toString())
            );
        else
            return super.setMessage(message);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Only the label text is translated; the listener is forwarded unchanged, and a null label
        // bypasses translation.
        if (text != null)
            return super.setPositiveButton(
                    LanguageHelper.translateWords(getContext(), text.toString()), listener
            );
        else
            return super.setPositiveButton(text, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text != null)
            return super.setNegativeButton(
                    LanguageHelper.translateWords(getContext(), text.toString()), listener);
        else
            return super.setNegativeButton(text, listener);
    }
}
