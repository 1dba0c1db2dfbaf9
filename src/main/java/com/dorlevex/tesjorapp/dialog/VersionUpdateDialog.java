/*
 * Shows an app-update prompt with an HTML description and Update and Skip buttons; when the update
 * is forced, Skip is hidden. Callers set the description, store version and force flag before
 * show(), which renders the HTML and applies the flag. The host context must implement
 * VersionUpdateDialogListener, because attaching the window casts it and throws otherwise. Update
 * notifies the listener and opens the store page. Skip notifies the listener and dismisses, and
 * any dismissal of a prompt that is not forced records the store version as skipped in
 * preferences.
 */
package com.dorlevex.tesjorapp.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.SharedPreferences;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

public class VersionUpdateDialog extends Dialog {
    private Context mContext;
    private Button mButtonSkip;
    private Button mButtonUpdate;
    private CustomTextView mTextViewDescription;
    private String mDescription;
    private boolean mIsForceUpdate;
    private String mStoreVersion;
    private VersionUpdateDialogListener mVersionUpdateDialogListener;

    public void setForceUpdate(boolean forceUpdate) {
        this.mIsForceUpdate = forceUpdate;
    }

    public VersionUpdateDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Runs when the window attaches, so it replaces any listener set earlier through
            // setVersionUpdateDialogListener.
            this.mVersionUpdateDialogListener = (VersionUpdateDialogListener) mContext;
        } catch (final ClassCastException e) {
            throw new ClassCastException(e.toString() + "must implement VersionUpdateListener");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the back-key listener below, this leaves the buttons as the user's only
        // way out.
        setCancelable(false);
        setContentView(R.layout.dialog_force_update);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mButtonSkip = (Button) findViewById(R.id.bt_skip);
        mButtonUpdate = (Button) findViewById(R.id.bt_update);
        mTextViewDescription = (CustomTextView) findViewById(R.id.tv_update);

        mButtonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVersionUpdateDialogListener != null) {
                    mVersionUpdateDialogListener.onSkipClick(mStoreVersion);
                }
                VersionUpdateDialog.this.dismiss();
            }
        });
        mButtonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVersionUpdateDialogListener != null) {
                    mVersionUpdateDialogListener.onUpdateClick(mIsForceUpdate);
                }
                // Update does not dismiss, so a forced prompt is still on screen when the user
                // returns from the store.
                gotoPlayStore();
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming back means it never closes the dialog, even when the update is not
                    // forced.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first because the views are looked up in onCreate, which the first
        // show triggers.
        super.show();

        // The flag-taking fromHtml exists only from API 24; older releases use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTextViewDescription.setText(Html.fromHtml(mDescription, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTextViewDescription.setText(Html.fromHtml(mDescription));
        }
        hideSkip(mIsForceUpdate);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Forced prompts write nothing, so they are never recorded as skipped.
        if (!mIsForceUpdate) {
            SharedPreferences.getConstant(mContext).setHaveUpdate(true);
            SharedPreferences.getConstant(mContext).setVersionName(mStoreVersion);
            SharedPreferences.getConstant(mContext).setSkipUpdate(true);
        }
    }

    public void setVersionUpdateDialogListener(VersionUpdateDialogListener callback) {
        mVersionUpdateDialogListener = callback;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setStoreVersion(String storeVersion) {
        this.mStoreVersion = storeVersion;
    }

    private void hideSkip(boolean isForceUpdate) {
        mButtonSkip.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
    }

    private void gotoPlayStore() {
        final String appPackageName = mContext.getPackageName();
        try {
            // Tries the store app's market scheme first and falls back to the web page when no
            // activity handles it.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public interface VersionUpdateDialogListener {
        void onSkipClick(String version);
        void onUpdateClick(boolean isForceUpdate);
    }
}
