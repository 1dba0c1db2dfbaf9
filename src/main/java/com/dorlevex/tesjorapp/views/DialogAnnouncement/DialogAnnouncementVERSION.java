package com.dorlevex.tesjorapp.views.DialogAnnouncement;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.Devices;
import com.dorlevex.tesjorapp.utils.SharedPreferences;

import org.apache.commons.lang3.StringUtils;

public class DialogAnnouncementVERSION extends DialogAnnouncement implements View.OnClickListener {
    Button btnSkip;

    public DialogAnnouncementVERSION(Context context) {
        super(context);
    }

    @Override
    public void setUpDialog() {
        super.setUpDialog();

        Button btnUpdate = ((Button) getDialog().findViewById(R.id.btn_update));
        btnSkip = ((Button) getDialog().findViewById(R.id.btn_skip));

        // A forced update hides skip. Because the base dialog is not cancelable, update is then
        // the only button left.
        btnSkip.setVisibility(getData().optBoolean("is_force_update") ? View.GONE : View.VISIBLE);

        btnUpdate.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        // Versions are compared part by part as integers, e.g. "1.10.0" against "1.9.3" is newer
        // because 10 > 9. Every part must be numeric, or parseInt throws NumberFormatException.
        String[] versionAnnouncement = StringUtils.split(getData().optString("app_version"), ".");
        String[] myVersion = StringUtils.split(Devices.getAppVersionName(getContext()), ".");
        if (isNeedUpdate(versionAnnouncement, myVersion)) {
            getDialog().show();
        }
    }

    private boolean isNeedUpdate(String[] versionAnnouncement, String[] myVersion) {
        // Equal versions give false. Once a version has been stored by update or skip, the dialog
        // appears only if the announced version is also newer than the stored one. For example,
        // stored "2.1" and announced "2.1" gives false.
        if (!isNewer(versionAnnouncement, myVersion)) {
            return false;
        }
        return SharedPreferences.getConstant(getContext()).isHaveUpdate() ?
                isNewer(versionAnnouncement, StringUtils.split(SharedPreferences.getConstant(getContext()).getVersionName(), ".")) :
                true;
    }

    /**
     * Decided by the first part that differs; a part that the other version lacks counts as 0.
     */
    private boolean isNewer(String[] version, String[] other) {
        for (int i = 0; i < version.length; i++) {
            int part = i < other.length ? Integer.parseInt(other[i]) : 0;
            if (Integer.parseInt(version[i]) > part) {
                return true;
            } else if (Integer.parseInt(version[i]) < part) {
                return false;
            }
        }
        return false;
    }

    @Override
    public AnnouncementType getDialogType() {
        return AnnouncementType.VERSION;
    }

    /**
     * Skip, and update unless it is forced, store the announced version, so that same version is
     * not offered again. The
     * update button does not dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            gotoPlayStore();
            if (!getData().optBoolean("is_force_update")) {
                SharedPreferences.getConstant(getContext()).setHaveUpdate(true);
                SharedPreferences.getConstant(getContext()).setVersionName(getData().optString("app_version"));
                SharedPreferences.getConstant(getContext()).setSkipUpdate(true);
            }
        } else {
            getDialog().dismiss();
            SharedPreferences.getConstant(getContext()).setHaveUpdate(true);
            SharedPreferences.getConstant(getContext()).setVersionName(getData().optString("app_version"));
            SharedPreferences.getConstant(getContext()).setSkipUpdate(true);
        }
    }

    private void gotoPlayStore() {
        final String appPackageName = getContext().getPackageName();

        try {
            // The market: URI opens the store app. If no activity handles it, this falls back to
            // the store's web page.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e1) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
