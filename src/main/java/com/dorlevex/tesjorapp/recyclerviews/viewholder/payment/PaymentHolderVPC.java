/*
 * Builds and runs one selectable payment row for the VISA_CARD payment code in a RecyclerView
 * list. getNewHolder inflates the row, fills in the amount and service charge, and wires the
 * tutorial button. It also keeps the input area and radio button in fields, which onSelected and
 * onUnSelected later show, hide, check and uncheck. executePayment sends an ExecutePayment request
 * for the hosting context's order and coupons. On success it opens WingPaymentWebViewActivity with
 * the reply's "instructions"; on failure it shows an alert. getExecuteTopUpPaymentData returns the
 * amount and payment code as JSON for a top-up request.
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

public class PaymentHolderVPC extends PaymentHolder implements View.OnClickListener {

    private View view_inputdatalinearlayout;
    private RadioButton radiobtn_check;

    public PaymentHolderVPC(Context context) {
        super(context);
    }

    @Override
    public void executePayment() {
        // The dialog is shown before the request, and both listeners dismiss it first, so it stays
        // up until one of them runs.
        customProgressDialog.show();
        ExecutePayment executePayment = new ExecutePayment(getContext());
        // The context must implement PaymentData, or this cast throws ClassCastException before
        // any request is sent.
        executePayment.setOrderId(((PaymentData) getContext()).getUid());
        executePayment.setCouponUId(((PaymentData) getContext()).getCouponUIds());
        executePayment.setPaymentCode(ExecutePayment.VISA_CARD);

        executePayment.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                customProgressDialog.dismiss();
                try {
                    // The error body is decoded with the platform default charset. If the error
                    // has no network response, or its body is not JSON, the catch below takes the
                    // exception and shows the generic alert.
                    String result = new String(volleyError.networkResponse.data);
                    JSONObject obj = new JSONObject(result);
                    // The text falls back from "reason" to "message" to an empty string; for a
                    // body of {"message":"Card declined"} the alert reads "Card declined".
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
                    // A reply without an "instructions" string makes getString throw
                    // JSONException, and the generic alert is shown instead of the web view.
                    WingPaymentWebViewActivity.launch(getContext(), response.getString("instructions"), "VPC");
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
        // Each call replaces the two view fields, so onSelected and onUnSelected act only on the
        // row built by the latest call.
        View v = LayoutInflater.from(context).inflate(R.layout.creditcard_item_payment, null, false);
        view_inputdatalinearlayout = v.findViewById(R.id.input_data_layout);
        radiobtn_check = v.findViewById(R.id.radio_btn_item_payment);
        final TextView text_amounttopay = v.findViewById(R.id.text_amount_pay);
        // The input area starts hidden here whatever the layout says; onSelected makes it visible.
        view_inputdatalinearlayout.setVisibility(View.GONE);
        // Locale.ENGLISH keeps a dot as the decimal mark, so an amount of 12.5 shows as "$12.50".
        text_amounttopay.setText(String.format(Locale.ENGLISH, "$%.2f", getTotalAmtToPay()));

        TextView txtTotalBillingServiceCharge = (TextView) v.findViewById(R.id.total_billing_service_charge_amt);
        // A charge of zero or less shows "Free"; a charge of 1.234 shows "$1.23".
        txtTotalBillingServiceCharge.setText(getPaymentServiceCharge() > 0 ?
                String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) :
                "Free");

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when there is no tutorial.
        v.findViewById(R.id.btn_tutorial).setVisibility(
                getPaymentTutorial().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        v.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getPaymentTutorial().isEmpty()) {
                    YoutubePlayerActivity.launch(getContext(), getPaymentTutorial());
                }
            }
        });

        // Both the whole row and the radio button call performClick, so a tap on either selects
        // this payment.
        v.setOnClickListener(this);
        radiobtn_check.setOnClickListener(this);
        return new BaseViewHolder(v);
    }

    @Override
    public void onSelected(PaymentHolder selectedHolder) {
        // Until getNewHolder has run, the fields are null and this call does nothing.
        if (view_inputdatalinearlayout != null) {
            view_inputdatalinearlayout.setVisibility(View.VISIBLE);
            radiobtn_check.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder selectedHolder) {
        if (view_inputdatalinearlayout != null) {
            view_inputdatalinearlayout.setVisibility(View.GONE);
            radiobtn_check.setChecked(false);
        }
    }

    @Override
    public boolean onValidate() {
        // This holder never passes validation: it always shows the pending alert and returns
        // false.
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
            // JSONObject.put throws JSONException for a NaN or infinite amount. The exception is
            // only logged, and because the payment code is put after the amount, the returned
            // object then has neither key.
            paymentData.put("amount", getTotalAmtToPay());
            paymentData.put("payment_code", ExecutePayment.VISA_CARD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paymentData;
    }
}
