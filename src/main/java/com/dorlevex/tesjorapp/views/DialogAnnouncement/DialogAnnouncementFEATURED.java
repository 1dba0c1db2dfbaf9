/*
 * Gives the FEATURED type the restaurant dialog's behaviour, including its RESTAURANT dialog type.
 */
package com.dorlevex.tesjorapp.views.DialogAnnouncement;

import android.content.Context;

public class DialogAnnouncementFEATURED extends DialogAnnouncementRESTAURANT {

    public DialogAnnouncementFEATURED(Context context) {
        super(context);
    }
}
