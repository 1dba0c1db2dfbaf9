/*
 * Reuses the coupon-win dialog unchanged and adds no behaviour of its own.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.content.Context;

public class TesjorPopUpDialogTransactionStatusNGC extends TesjorPopUpDialogTransactionStatusCOUPON {
    public TesjorPopUpDialogTransactionStatusNGC(Context context) {
        super(context);
    }
}
