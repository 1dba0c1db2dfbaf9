/*
 * Base class for pop-up dialogs that report a transaction status event. create() picks the
 * subclass by appending the event name to this class's name, then builds it by reflection with the
 * context and passes it the event data. build() creates the Dialog, plays the alert sound, sets
 * the content from the subclass's onCreateView and styles the window, but it does not show the
 * dialog. Subclasses supply the view and a way to replace its click handler.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.notification.TesjorNotification;

import org.json.JSONObject;

public abstract class TesjorPopUpDialogTransactionStatus {
    private Context context;
    private Dialog dialog;
    private JSONObject data;
    private MediaPlayer mp;

    /**
     * For example, eventName "APPROVE" loads TesjorPopUpDialogTransactionStatusAPPROVE. The
     * subclass needs a constructor that takes exactly one Context.
     */
    public static TesjorPopUpDialogTransactionStatus create(Context context, String eventName, JSONObject data) {
        TesjorPopUpDialogTransactionStatus ts = null;
        try {
            // Classes are resolved through TesjorNotification's class loader.
            ClassLoader classLoader = TesjorNotification.class.getClassLoader();
            Class<?> dialog = classLoader.loadClass("com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatus" + eventName);
            ts = (TesjorPopUpDialogTransactionStatus) dialog.getDeclaredConstructor(Context.class).newInstance(context);
            ts.setData(data);
        } catch (Exception e) {
            Log.w("TesjorDialogTranStatus", "Unknown Event " + eventName);
        }
        return ts;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public TesjorPopUpDialogTransactionStatus(Context context) {
        setContext(context);
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Each call creates a new Dialog and replaces the stored one. The sound starts here, before
     * the caller shows the dialog.
     */
    public Dialog build() {
        dialog = new Dialog(getContext());
        alertSound();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(onCreateView());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.5f);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogApproveAnimation;
        }
        return dialog;
    }

    public void alertSound() {
        // mp stays non-null after release, so the sound plays at most once for each instance.
        if(mp == null) {
            mp = MediaPlayer.create(getContext(), R.raw.alert_approve);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Frees the player once playback ends.
                    player.release();
                }
            });
            mp.start();
        }
    }

    public abstract View onCreateView();

    public abstract void setOnDialogClick(View.OnClickListener onClickListener);

    /**
     * Calls onCreateView again, so each call builds a new view.
     */
    public View getView() {
        return onCreateView();
    }
}
