/*
 * Payment row with no behaviour of its own: it builds no view, executePayment does nothing, it
 * supplies no top-up data, and validation always shows the pending message and returns false.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import org.json.JSONObject;

public class PaymentHolderFNN extends PaymentHolder {

    public PaymentHolderFNN(Context context) {
        super(context);
    }

    @Override
    public void executePayment(OnExecuteCallback callback) {

    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context context) {
        return null;
    }

    @Override
    public boolean onValidate() {
        TesjorAlertDialog.with(getContext(),"This payment still pending.")
                .setButtonOk()
                .showDialog();
        return false;
    }

    @Override
    public JSONObject getExecuteTopUpPaymentData() {
        return null;
    }

}
