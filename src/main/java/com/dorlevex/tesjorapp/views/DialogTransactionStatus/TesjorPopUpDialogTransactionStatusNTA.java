/*
 * Reuses the APPROVE status dialog as it is and adds no behaviour of its own.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.content.Context;

public class TesjorPopUpDialogTransactionStatusNTA extends TesjorPopUpDialogTransactionStatusAPPROVE {
    public TesjorPopUpDialogTransactionStatusNTA(Context context) {
        super(context);
    }
}
