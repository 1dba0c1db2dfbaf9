/*
 * Builds and runs one selectable payment row for the WING payment code in a RecyclerView list.
 * getNewHolder inflates the row and fills in the amount, service charge and tutorial button. It
 * keeps the input area and radio button in fields, which onSelected and onUnSelected toggle later.
 * executePayment sends an ExecutePayment request for the hosting context's order and coupons, then
 * opens WingPaymentWebViewActivity with the reply's "instructions", or shows an alert.
 * getExecuteTopUpPaymentData supplies the amount and code as JSON for a top-up.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.WingPaymentWebViewActivity;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.model.requesters.ExecutePayment;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHolderWIG extends PaymentHolder implements View.OnClickListener {
    private View inputdatalayout;
    private RadioButton radiobtn_check;


    public PaymentHolderWIG(Context context){
        super(context);
    }

    @Override
    public void executePayment() {
        // The progress dialog stays up from here until the error or success listener dismisses it.
        customProgressDialog.show();
        ExecutePayment executePayment = new ExecutePayment(getContext());
        // The context must implement PaymentData; otherwise this cast throws ClassCastException
        // and no request is made.
        executePayment.setOrderId(((PaymentData) getContext()).getUid());
        executePayment.setCouponUId(((PaymentData) getContext()).getCouponUIds());
        executePayment.setPaymentCode(ExecutePayment.WING);

        executePayment.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                customProgressDialog.dismiss();
                try {
                    // This uses the default charset. If there is no network response, or its body
                    // is not JSON, the exception is caught below and the generic alert is shown.
                    String result = new String(volleyError.networkResponse.data);
                    JSONObject obj = new JSONObject(result);
                    // The message comes from "reason", else "message", else an empty string;
                    // {"reason":"Limit reached"} shows "Limit reached".
                    TesjorAlertDialog.with(getContext(), obj.optString("reason", obj.optString("message", "")))
                            .setButtonOk().showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    TesjorAlertDialog.with(getContext(), "Payment run into problem.")
                            .setButtonOk().showDialog();
                }
            }
        });
        executePayment.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                customProgressDialog.dismiss();
                try {
                    // If the reply has no "instructions" string, getString throws and the generic
                    // alert replaces the launch.
                    WingPaymentWebViewActivity.launch(getContext(), response.getString("instructions"), "WIG");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TesjorAlertDialog.with(getContext(), "Payment run into problem.")
                            .setButtonOk().showDialog();
                }
            }
        });
    }

    @Override
    public void executePayment(OnExecuteCallback onExecuteCallback) {

    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context context) {
        // The input area is not hidden here, so its first visibility is whatever the layout
        // declares, until onSelected or onUnSelected runs.
        View v = LayoutInflater.from(context).inflate(R.layout.wing_item_payment, null, false);
        inputdatalayout = v.findViewById(R.id.input_data_layout);
        radiobtn_check = (RadioButton) v.findViewById(R.id.radio_btn_item_payment);
        radiobtn_check.setOnClickListener(this);
        TextView text_amount_topay = (TextView) v.findViewById(R.id.text_amount_pay);
        // With Locale.ENGLISH an amount of 7 shows as "$7.00", with a dot on any device locale.
        text_amount_topay.setText(String.format(Locale.ENGLISH, "$%.2f", getTotalAmtToPay()));

        TextView txtTotalBillingServiceCharge = (TextView) v.findViewById(R.id.total_billing_service_charge_amt);
        // A charge of zero or below reads "Free"; a charge of 0.5 reads "$0.50".
        txtTotalBillingServiceCharge.setText(getPaymentServiceCharge() > 0 ?
                String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) :
                "Free");

        // INVISIBLE keeps the button's space, so rows with and without a tutorial line up the
        // same.
        v.findViewById(R.id.btn_tutorial).setVisibility(
                getPaymentTutorial().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        v.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial is read again at click time, and nothing is launched when it is
                // empty.
                if (!getPaymentTutorial().isEmpty()) {
                    YoutubePlayerActivity.launch(getContext(), getPaymentTutorial());
                }
            }
        });
        // The row and the radio button (set above) both go to performClick, so tapping either
        // selects this payment.
        v.setOnClickListener(this);
        return new BaseViewHolder(v);
    }

    @Override
    public void onSelected(PaymentHolder selectedHolder) {
        // The fields are null until getNewHolder has run, and this call is then a no-op.
        if (inputdatalayout != null) {
            inputdatalayout.setVisibility(View.VISIBLE);
            radiobtn_check.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder selectedHolder) {
        if (inputdatalayout != null) {
            inputdatalayout.setVisibility(View.GONE);
            radiobtn_check.setChecked(false);
        }
    }

    @Override
    public boolean onValidate() {
        // Validation always fails for this payment: the pending alert is shown and false is
        // returned.
        TesjorAlertDialog.with(getContext(), "This payment still pending.")
                .setButtonOk().showDialog();
        return false;
    }

    @Override
    public void onClick(View v) {
        performClick();
    }

    @Override
    public JSONObject getExecuteTopUpPaymentData() {
        JSONObject paymentData = new JSONObject();
        try {
            // A NaN or infinite amount makes put throw. The exception is only logged, and the
            // object comes back without either key.
            paymentData.put("amount", getTotalAmtToPay());
            paymentData.put("payment_code", ExecutePayment.WING);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paymentData;
    }
}
