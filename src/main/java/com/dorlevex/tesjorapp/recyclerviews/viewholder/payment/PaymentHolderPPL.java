/*
 * Presents the PayPal option as a list row with no input area. getNewHolder inflates the row,
 * shows the service charge, and sets up the tutorial button. onSelected and onUnSelected only tick
 * or clear the radio button, which getNewHolder cached. Taps on the row or on the radio button go
 * to performClick, so the parent holder controls selection.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;

import org.json.JSONObject;

public class PaymentHolderPPL extends PaymentHolder implements View.OnClickListener {
    /**
     * Set by getNewHolder; it is null before then, which onSelected and onUnSelected check.
     */
    private RadioButton radiobtn_check;

    public PaymentHolderPPL(Context context) {
        super(context);
    }

    @Override
    public void executePayment(OnExecuteCallback callback) {

    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context context) {
        // Inflated with a null parent, so the root's layout params take effect only when the
        // RecyclerView attaches the view.
        View paymentView = LayoutInflater.from(context).inflate(R.layout.paypal_item_payment, null, false);

        radiobtn_check = (RadioButton) paymentView.findViewById(R.id.radio_btn_item_payment);
        radiobtn_check.setOnClickListener(this);

        TextView total_billing_service_charge_amt = ((TextView) paymentView.findViewById(R.id.total_billing_service_charge_amt));
        // A charge of 0 or less shows "Free"; a charge of 2 shows "$2.00".
        total_billing_service_charge_amt.setText(getPaymentServiceCharge() > 0 ? String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) : "Free");

        // INVISIBLE keeps the button's space, so the row does not shift when no tutorial exists.
        paymentView.findViewById(R.id.btn_tutorial).setVisibility(getPaymentTutorial().isEmpty()?View.INVISIBLE:View.VISIBLE);
        paymentView.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tutorial value again at click time rather than relying on the
                // visibility set above.
                if(!PaymentHolderPPL.this.getPaymentTutorial().isEmpty())
                {
                    YoutubePlayerActivity.launch(PaymentHolderPPL.this.getContext(), PaymentHolderPPL.this.getPaymentTutorial());
                }
            }
        });

        // Taps on the whole row and on the radio button both lead to performClick.
        paymentView.setOnClickListener(this);

        return new BaseViewHolder(paymentView);
    }

    @Override
    public void onSelected(PaymentHolder mBaseHolder) {
        if (radiobtn_check != null) {
            radiobtn_check.setChecked(true);
        }

    }

    @Override
    public void onUnSelected(PaymentHolder mBaseHolder) {
        if (radiobtn_check != null) {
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
        return null;
    }

    @Override
    public void onClick(View v) {
        performClick();
    }
}
