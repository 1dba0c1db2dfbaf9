/*
 * Presents the PiPay option as one row of a payment list. getNewHolder inflates the row, fills in
 * the total, service charge and discount, and routes taps on the row and its radio button to
 * performClick. onSelected and onUnSelected then show or hide the input area and tick the radio
 * button, using views that getNewHolder cached. executePayment hands off to PiPayActivity, and
 * getExecuteTopUpPaymentData builds the body of a top-up request.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.PiPayActivity;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inflated views are kept in fields so the selection callbacks can reach them; calling
 * getNewHolder again replaces them, so later callbacks act on the newest row.
 */
public class PaymentHolderPIPAY extends PaymentHolder implements View.OnClickListener {

    private RadioButton radiobtn_check;
    /**
     * Stays null until getNewHolder runs; onSelected and onUnSelected test it to skip work before
     * the row exists.
     */
    private View inputdatalayout;

    @Override
    public void executePayment() {
        // Launches PiPayActivity from the holder's context, passing the service charge as its
        // argument; no validation runs first.
        PiPayActivity.launch(getContext(), getPaymentServiceCharge());
    }

    @Override
    public void executePayment(OnExecuteCallback callback) {

    }

    public PaymentHolderPIPAY(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context mcontext) {
        // Inflated with a null parent, so the root's layout params take effect only when the
        // RecyclerView attaches the view.
        View mView = LayoutInflater.from(mcontext).inflate(R.layout.pipay_item_payment, null, false);

        inputdatalayout = mView.findViewById(R.id.input_data_layout);
        radiobtn_check = (RadioButton) mView.findViewById(R.id.radio_btn_item_payment);
        radiobtn_check.setOnClickListener(this);
        TextView text_amounttopay = (TextView) mView.findViewById(R.id.text_amount_pay);
        // Locale.ENGLISH keeps the decimal point the same on every device locale, e.g. 12.5 shows
        // as "$12.50".
        text_amounttopay.setText(String.format(Locale.ENGLISH, "$%.2f", getTotalAmtToPay()));

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when no tutorial exists.
        mView.findViewById(R.id.btn_tutorial).setVisibility(getPaymentTutorial().isEmpty()?View.INVISIBLE:View.VISIBLE);
        mView.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tutorial value again at click time rather than relying on the
                // visibility set above.
                if(!PaymentHolderPIPAY.this.getPaymentTutorial().isEmpty())
                {
                    YoutubePlayerActivity.launch(PaymentHolderPIPAY.this.getContext(), PaymentHolderPIPAY.this.getPaymentTutorial());
                }
            }
        });


        // SHOW SERVICE CHARGE
        TextView total_billing_service_charge_amt = ((TextView) mView.findViewById(R.id.total_billing_service_charge_amt));
        // A charge of 0 or less shows "Free"; a charge of 1.5 shows "$1.50".
        total_billing_service_charge_amt.setText(getPaymentServiceCharge() > 0 ? String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) : "Free");
        // The discount value is joined straight to "OFF", with no space and no formatting.
        mView.findViewById(R.id.discount_view).setVisibility(getPaymentDiscount() > 0 ? View.VISIBLE : View.INVISIBLE);
        ((TextView) mView.findViewById(R.id.tv_discount)).setText(getPaymentDiscount() > 0 ? getPaymentDiscount() + "OFF" : "");

        // The row and the radio button both go to onClick, so a tap anywhere in the row selects
        // this option.
        mView.setOnClickListener(this);
        return new BaseViewHolder(mView);
    }

    @Override
    public void onSelected(PaymentHolder mBaseHolder) {
        if (inputdatalayout != null) {
            // Both fields are set together in getNewHolder, so a non-null layout means the radio
            // button exists too.
            inputdatalayout.setVisibility(View.VISIBLE);
            radiobtn_check.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder mBaseHolder) {
        if (inputdatalayout != null) {
            inputdatalayout.setVisibility(View.GONE);
            radiobtn_check.setChecked(false);
        }
    }

    @Override
    public boolean onValidate() {
        TesjorAlertDialog.with(getContext(),"This payment still pending.").setButtonOk().showDialog();
        return false;
    }

    @Override
    public JSONObject getExecuteTopUpPaymentData() {
        JSONObject paymentData = new JSONObject();
        try {
            // The body carries the total to pay and the PIPAY code; a JSONException is logged and
            // the object is returned as built so far.
            paymentData.put("amount", getTotalAmtToPay());
            paymentData.put("payment_code", "PIPAY");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paymentData;
    }

    @Override
    public void onClick(View view) {
        // Selection is handed to PaymentHolder.performClick; this class keeps no selection state
        // of its own.
        PaymentHolderPIPAY.this.performClick();
    }

}
