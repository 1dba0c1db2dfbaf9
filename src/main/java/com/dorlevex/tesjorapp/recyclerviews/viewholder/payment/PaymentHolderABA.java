/*
 * Implements the ABA payment option. getNewHolder inflates its row and keeps the input layout and
 * radio button, which onSelected and onUnSelected then show, hide and check; clicks on the row or
 * the radio go to performClick, so the change listener decides selection. executePayment()
 * registers the order and coupons with the ABA code, then opens AbaCreditActivity with a new
 * transaction id and the amounts. The context must implement PaymentData for these steps.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.AbaCreditActivity;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.model.requesters.ExecutePayment;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHolderABA extends PaymentHolder implements View.OnClickListener {

    /**
     * Both are set by getNewHolder and replaced on each call, so selection changes affect only the
     * latest row; before the first call they are null and onSelected and onUnSelected do nothing.
     */
    private RadioButton radiobtn_check;
    private View inputdatalayout;

    public PaymentHolderABA(Context context) {
        super(context);
    }

    @Override
    public void executePayment(OnExecuteCallback onExecuteCallback) {

    }

    /**
     * The no-argument form carries the whole ABA flow itself rather than going through the
     * callback overload.
     */
    @Override
    public void executePayment() {
        customProgressDialog.show();
        ExecutePayment ce = new ExecutePayment(getContext());
        ce.setOrderId(((PaymentData) getContext()).getUid());
        ce.setCouponUId(((PaymentData) getContext()).getCouponUIds());
        ce.setPaymentCode(ExecutePayment.ABA);
        ce.setOnErrorListener(new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                customProgressDialog.dismiss();
                // Without a response body only a connection alert is shown. Otherwise reason is
                // preferred over message: a body {"message":"Declined"} shows Declined, and a body
                // that is not JSON shows no alert.
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    TesjorAlertDialog.with(getContext(), "Payment failed. Please check your connection and try again.").setButtonOk().showDialog();
                    return;
                }
                try {
                    // Any other failure reading the response is caught and printed without an
                    // alert.
                    String errorBody = new String(error.networkResponse.data);
                    try {
                        JSONObject object = new JSONObject(errorBody);
                        TesjorAlertDialog.with(getContext(), object.optString("reason", object.optString("message", ""))).setButtonOk().showDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        ce.execute(new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                customProgressDialog.dismiss();
                // Transaction id: order uid followed by the second segment of a random UUID
                String tran_id = ((PaymentData) getContext()).getUid() + "-" + String.valueOf(UUID.randomUUID()).split("-")[1];
                // Passes the total and the total plus service charge, e.g. a total of 10.00 with a
                // 0.50 charge gives 10.00 and 10.50. The id is new on each success: uid 1001 gives
                // 1001- followed by four hex digits.
                AbaCreditActivity.launch(getContext(), tran_id, getTotalAmtToPay(), getTotalAmtToPay() + getPaymentServiceCharge(),((PaymentData) getContext()).getUserDetail());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context context) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        final View view = LayoutInflater.from(context).inflate(R.layout.aba_item_payment, null, false);
        inputdatalayout = view.findViewById(R.id.input_data_layout);
        radiobtn_check = (RadioButton) view.findViewById(R.id.radio_btn_item_payment);
        radiobtn_check.setOnClickListener(this);
        TextView text_amounttopay = (TextView) view.findViewById(R.id.text_amount_pay);
        // The English locale keeps a dot as decimal separator, e.g. 12.5 shows as $12.50.
        text_amounttopay.setText(String.format(Locale.ENGLISH, "$%.2f", getTotalAmtToPay()));
        // INVISIBLE keeps the button's space when there is no link; the click handler checks the
        // link again.
        view.findViewById(R.id.btn_tutorial).setVisibility(getPaymentTutorial().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!getPaymentTutorial().isEmpty()) {
                    YoutubePlayerActivity.launch(getContext(), getPaymentTutorial());
                }
            }
        });
        TextView total_billing_service_charge_amt = (TextView)view.findViewById(R.id.total_billing_service_charge_amt);
        // A charge of zero or less is shown as Free.
        total_billing_service_charge_amt.setText(getPaymentServiceCharge() > 0 ? String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) : "Free");
        // Row and radio button both route to onClick, so either one selects this option.
        view.setOnClickListener(PaymentHolderABA.this);
        return new BaseViewHolder(view);
    }

    @Override
    public void onSelected(PaymentHolder paymentHolder) {
        if (inputdatalayout != null) {
            inputdatalayout.setVisibility(View.VISIBLE);
            radiobtn_check.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder paymentHolder) {
        if (inputdatalayout != null) {
            inputdatalayout.setVisibility(View.GONE);
            radiobtn_check.setChecked(false);
        }
    }

    @Override
    public boolean onValidate() {
        TesjorAlertDialog.with(getContext(), "This payment still pending.").setButtonOk().showDialog();
        return false;
    }

    @Override
    public JSONObject getExecuteTopUpPaymentData() {
        JSONObject object = new JSONObject();
        try {
            object.put("amount", getTotalAmtToPay());
            object.put("payment_code", "ABA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void onClick(View v) {
        performClick();
    }

}
