/*
 * Payment row that only displays information: it inflates a layout with account and PIN fields,
 * the total and the service charge. executePayment does nothing, getExecuteTopUpPaymentData
 * returns null, and validation always shows the pending message and returns false.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.PaymentActivity;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHolderOEP extends PaymentHolder implements View.OnClickListener{

    private View inputDataLayout;
    private RadioButton radioButton;

    public PaymentHolderOEP(Context context) {
        super(context);
    }

    @Override
    public void executePayment(OnExecuteCallback callback) {

    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context context) {

        View mView = LayoutInflater.from(context).inflate(R.layout.oep_item_payment, null, false);
        inputDataLayout = mView.findViewById(R.id.input_data_layout);
        radioButton = (RadioButton) mView.findViewById(R.id.radio_btn_item_payment);
        radioButton.setOnClickListener(this);

        TextView text_totalAmount = (TextView) mView.findViewById(R.id.text_amount_pay);

        EditText accountText = (EditText) mView.findViewById(R.id.account);
        EditText pinText = (EditText) mView.findViewById(R.id.pin);

        // The total is filled in only when the host is a PaymentActivity, using its original
        // amount; any other host leaves the layout's text unchanged.
        if(context instanceof PaymentActivity){
            PaymentActivity pa = (PaymentActivity) context;
            text_totalAmount.setText(String.format(Locale.ENGLISH, "$%.2f", pa.getTotalOriginalAmt()));
        }

        TextView serviceChargeText = (TextView) mView.findViewById(R.id.total_billing_service_charge_amt);

        mView.findViewById(R.id.btn_tutorial).setVisibility(getPaymentTutorial().isEmpty()? View.INVISIBLE : View.VISIBLE);

        mView.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!getPaymentTutorial().isEmpty())
                    YoutubePlayerActivity.launch(getContext(), getPaymentTutorial());
            }
        });

        // If the key is missing or not numeric, getDouble throws and the value stays 0, so "FREE"
        // is shown.
        double serviceCharge = 0.0f;
        try {
            serviceCharge = getData().getDouble("total_billing_service_charge_amt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(serviceCharge > 0)
            serviceChargeText.setText(String.format(Locale.ENGLISH,"$%.2f", serviceCharge));
        else
            serviceChargeText.setText("FREE");

        mView.setOnClickListener(this);

        return new BaseViewHolder(mView);
    }

    @Override
    public void onSelected(PaymentHolder paymentHolder) {
        // Before getNewHolder has run, the view is null and selection changes are ignored.
        if(inputDataLayout != null){
            inputDataLayout.setVisibility(View.VISIBLE);
            radioButton.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder paymentHolder) {
        if(inputDataLayout != null){
            inputDataLayout.setVisibility(View.GONE);
            radioButton.setChecked(false);
        }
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

    @Override
    public void onClick(View view) {
        // Clicks on the radio button and on the row both go to performClick.
        performClick();
    }
}
