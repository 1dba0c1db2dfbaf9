/*
 * Presents the option of paying from the user's coin balance, protected by the account password.
 * getNewHolder inflates the row and, when a stored user response exists, requests that user's
 * balance and fills it in when the reply arrives. executePayment checks that a password was typed,
 * hides the keyboard when the context is a PaymentActivity, encodes the password and passes it to
 * onPay. The selection callbacks show or hide the password area using views that getNewHolder
 * cached.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.PaymentActivity;
import com.dorlevex.tesjorapp.model.requesters.GetUserPointsNumber;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.PasswordEncrypt;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;

import org.json.JSONObject;

public class PaymentHolderTSJ extends PaymentHolder implements View.OnClickListener {
    private RadioButton radioButton;
    private View inputDataLayout;
    /**
     * Read by onValidate and executePayment, so getNewHolder must run before either of them; until
     * then the field is null.
     */
    private EditText password;

    private TextView text_pointnumber;

    public PaymentHolderTSJ(Context context) {
        super(context);
    }

    @Override
    public void executePayment() {
        // onValidate shows its own alert when the password is empty, so nothing more is needed
        // when it returns false.
        if (onValidate()) {

            // The instanceof check guards the cast, because the window token comes from
            // PaymentActivity's pay button.
            if(getContext() instanceof PaymentActivity)
            {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((PaymentActivity)getContext()).mButtonPay.getWindowToken(), 0);
            }

            try {
                // The encoded password fills the pin slot, with 0 where PayGo passes its txId and
                // 1 as the last argument; an encoding failure is logged and no payment is made.
                onPay(PasswordEncrypt.encode(password.getText().toString()), 0, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void executePayment(OnExecuteCallback callback) {
    }

    @Override
    public JSONObject getExecuteTopUpPaymentData() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(final Context context) {
        final View mView = LayoutInflater.from(context).inflate(R.layout.tesjor_item_payment, null, false);

        radioButton = (RadioButton) mView.findViewById(R.id.radio_btn_item_payment);
        inputDataLayout = mView.findViewById(R.id.input_data_layout);

        TextView textViewCoins = (TextView) mView.findViewById(R.id.text_amount_pay);
        password = (EditText) mView.findViewById(R.id.password);
        password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        text_pointnumber = (TextView) mView.findViewById(R.id.pointnumber);
        radioButton.setOnClickListener(this);
        // Without a stored user response no request is sent, and the balance text keeps its value
        // from the layout.
        UserResponse response = AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse();
        if (response != null) {
            GetUserPointsNumber userPointsNumber = new GetUserPointsNumber(context);
            userPointsNumber.setUserId(response.getLoginModel().getUserId());
            // Errors are ignored, so a failed request leaves the balance as shown in the layout.
            userPointsNumber.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            userPointsNumber.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {

                    // A missing balance_amt reads as 0; the label says "Coins" only above 1, so 0
                    // and 1 show "Coin" and 1.5 shows "Coins".
                    double balance = jsonObject.optDouble("balance_amt", 0);
                    text_pointnumber.setText(NumberFormat.format(balance));

                    ((TextView) mView.findViewById(R.id.coin)).setText(balance > 1 ? "Coins" : "Coin");
                }
            });

        }


        // Locale.ENGLISH keeps the point as the decimal separator, e.g. 7 shows as "$7.00".
        textViewCoins.setText(String.format(Locale.ENGLISH, "$%.2f", getTotalAmtToPay()));

        //Show service charge
        TextView total_billing_service_charge_amt = ((TextView) mView.findViewById(R.id.total_billing_service_charge_amt));
        // Two decimals, as the amount above, e.g. 0.125 shows as "$0.13".
        total_billing_service_charge_amt.setText(getPaymentServiceCharge() > 0 ? String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) : "Free");


        // The row and the radio button both route to onClick and then to performClick.
        mView.setOnClickListener(this);
        return new BaseViewHolder(mView);
    }

    @Override
    public void onSelected(PaymentHolder mBaseHolder) {
        // Both views come from getNewHolder, so a null layout means the row has not been inflated
        // yet.
        if (inputDataLayout != null) {
            inputDataLayout.setVisibility(View.VISIBLE);
            radioButton.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder mBaseHolder) {
        if (inputDataLayout != null) {
            inputDataLayout.setVisibility(View.GONE);
            radioButton.setChecked(false);
        }
    }

    @Override
    public boolean onValidate() {
        // Text made only of spaces counts as empty, but executePayment encodes the text without
        // trimming it.
        if (!password.getText().toString().trim().equals("")) {
            return true;
        }
        TesjorAlertDialog.with(getContext(), "Please input your Tesjor password.").setButtonOk().showDialog();
        return false;
    }

    @Override
    public void onClick(View v) {
        this.performClick();
    }
}
