/*
 * Shows the reject dialog unchanged, inheriting its layout, rejected icon and tap-through to order
 * details.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.content.Context;

public class TesjorPopUpDialogTransactionStatusNTE extends TesjorPopUpDialogTransactionStatusREJECT {

    public TesjorPopUpDialogTransactionStatusNTE(Context context) {
        super(context);
    }

}
