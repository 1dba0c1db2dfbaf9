/*
 * Collects a mobile number and a PIN and sends them in an ExecutePayment request, along with the
 * order id and coupon ids from the hosting context. On success the response goes to onPay together
 * with the alias and PIN. getNewHolder inflates the layout and stores the input fields, which
 * executePayment, getExecuteTopUpPaymentData and the selection callbacks read, so it must run
 * first.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.model.requesters.ExecutePayment;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHolderLUY extends PaymentHolder implements View.OnClickListener{

    private EditText phoneNum,pin;
    private View inputdatalayout;
    private RadioButton radiobtn_check;
    /**
     * Holds the mobile number with one leading zero removed. It is set on each executePayment and
     * read again by the success listener.
     */
    private String alias;

    public PaymentHolderLUY(Context context) {
        super(context);
    }

    @Override
    public void executePayment(final PaymentHolder.OnExecuteCallback callback) {
        alias = phoneNum.getText().toString().trim();
        // Only one zero is removed: "012345678" becomes "12345678" and "0012" becomes "012". A
        // lone "0" is left as it is and then rejected below.
        if(!alias.isEmpty() && alias.startsWith("0") && alias.length() > 1)
            alias = alias.substring(1, alias.length());
        // Both an empty number and a bare "0" count as missing.
        if(alias.isEmpty() || alias.equals("0")){

            TesjorAlertDialog.with(getContext(),"Please input your mobile number.")
                    .setButtonOk()
                    .showDialog();

        }else if(pin.getText().toString().trim().isEmpty()) {

            TesjorAlertDialog.with(getContext(), "Please input your pin.")
                    .setButtonOk()
                    .showDialog();
        }else{

            // Both the error and the success listener dismiss this.
            customProgressDialog.show();

            ExecutePayment executePayment = new ExecutePayment(getContext());
            // The hosting context must implement PaymentData, or the casts here throw
            // ClassCastException.
            executePayment.setOrderId(((PaymentData) getContext()).getUid());
            executePayment.setCouponUId(((PaymentData) getContext()).getCouponUIds());
            executePayment.setInitiatorAlias(alias);
            executePayment.setPin(pin.getText().toString().trim());
            executePayment.setCouponUId(((PaymentData) getContext()).getCouponUIds());
            executePayment.setPaymentCode(ExecutePayment.SMART_LUY);
            executePayment.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    customProgressDialog.dismiss();

                    try {
                        // networkResponse can be null, for example on a timeout. That, or a body that
                        // is not JSON, is caught below and a general message is shown.
                        String errorBody = new String(error.networkResponse.data);
                        JSONObject object = new JSONObject(errorBody);
                        // Prefers "reason" and then "message", with an empty string when neither
                        // is present.
                        TesjorAlertDialog.with(getContext(), object.optString("reason", object.optString("message","")))
                                .setButtonOk()
                                .showDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TesjorAlertDialog.with(getContext(), "Payment failed. Please try again.")
                                .setButtonOk()
                                .showDialog();
                    }

                }
            });

            executePayment.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    customProgressDialog.dismiss();

                    // The PIN is read again from the field when the response arrives, not when the
                    // request was made. If put throws, onPay still receives whatever was added.
                    JSONObject paymentOption = new JSONObject();
                    try {
                        paymentOption.put("initiator_alias", alias);
                        paymentOption.put("pin", pin.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    onPay(response, paymentOption);

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.smart_luy_item_payment , null , false);

        phoneNum = (EditText) mView.findViewById(R.id.phone_num);
        pin = (EditText) mView.findViewById(R.id.pin);
        inputdatalayout = mView.findViewById(R.id.input_data_layout);
        radiobtn_check = (RadioButton) mView.findViewById(R.id.radio_btn_item_payment);
        // Clicks on the radio button and on the whole row both end in performClick.
        radiobtn_check.setOnClickListener(this);
        TextView text_amounttopay = (TextView) mView.findViewById(R.id.text_amount_pay);

        // Locale.ENGLISH keeps a dot as the decimal separator, so 7 is shown as "$7.00".
        text_amounttopay.setText(String.format(Locale.ENGLISH, "$%.2f", getTotalAmtToPay()));

        mView.findViewById(R.id.btn_tutorial).setVisibility(getPaymentTutorial().isEmpty()? View.INVISIBLE : View.VISIBLE);

        mView.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!getPaymentTutorial().isEmpty())
                    YoutubePlayerActivity.launch(getContext(), getPaymentTutorial());
            }
        });

        TextView text_totalBillingServiceCharge = (TextView) mView.findViewById(R.id.total_billing_service_charge_amt);
        // A charge of zero or less is shown as "Free".
        text_totalBillingServiceCharge.setText(getPaymentServiceCharge() > 0? String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) : "Free");

        mView.setOnClickListener(this);

        return new BaseViewHolder(mView);
    }

    @Override
    public void onSelected(PaymentHolder paymentHolder) {
        // Before getNewHolder has run, the view is null and selection changes are ignored.
        if(inputdatalayout != null){
            inputdatalayout.setVisibility(View.VISIBLE);
            radiobtn_check.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder paymentHolder) {
        if(inputdatalayout != null){
            inputdatalayout.setVisibility(View.GONE);
            radiobtn_check.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        performClick();
    }

    @Override
    public boolean onValidate() {
        // Returns false without showing any message.
        return false;
    }

    @Override
    public JSONObject getExecuteTopUpPaymentData() {
        // Sends the phone text as typed, without the leading-zero removal that executePayment
        // applies, so "012" is sent as "012".
        JSONObject paymentTopUpData = new JSONObject();

        try {
            paymentTopUpData.put("amount", getTotalAmtToPay());
            paymentTopUpData.put("payment_code", ExecutePayment.SMART_LUY);

            JSONObject paymentOptions = new JSONObject();
            paymentOptions.put("initiator_alias", phoneNum.getText().toString().trim());
            paymentOptions.put("pin", pin.getText().toString().trim());

            paymentTopUpData.put("payment_options", paymentOptions);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paymentTopUpData;
    }
}
