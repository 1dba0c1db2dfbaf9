/*
 * Shows the plain announcement, whose only action is an OK button that dismisses the dialog.
 */
package com.dorlevex.tesjorapp.views.DialogAnnouncement;

import android.content.Context;
import android.view.View;

import com.dorlevex.tesjorapp.R;

public class DialogAnnouncementGENERIC extends DialogAnnouncement {

    public DialogAnnouncementGENERIC(Context context) {
        super(context);
    }

    @Override
    public AnnouncementType getDialogType() {
        return AnnouncementType.GENERIC;
    }

    @Override
    public void setUpDialog() {
        super.setUpDialog();

        getDialog().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // This override shows the dialog itself, so buildDialog returns a dialog that is already
        // on screen.
        getDialog().show();
    }
}
