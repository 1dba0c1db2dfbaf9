/*
 * Shows the payment-complete dialog unchanged, inheriting its layout, loyalty points display and
 * click behaviour.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.content.Context;

public class   TesjorPopUpDialogTransactionStatusNTC extends TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE {

    public TesjorPopUpDialogTransactionStatusNTC(Context context) {
        super(context);
    }

}
