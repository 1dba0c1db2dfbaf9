/*
 * Shows the redeem dialog unchanged, inheriting its layout, completed icon and dismiss-only tap
 * behaviour.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.content.Context;

public class TesjorPopUpDialogTransactionStatusNTM extends TesjorPopUpDialogTransactionStatusREDEEM {

    public TesjorPopUpDialogTransactionStatusNTM(Context context) {
        super(context);
    }

}
