/*
 * Presents the PayGo option, whose row needs a point id, and runs a two-step payment.
 * executePayment sends the point id for the current order, and on a 200 reply it stores the
 * returned txid and opens a dialog for an SMS validation code. That dialog passes the typed code
 * and the stored txid to onPay. A server error giving a duplicate-order reason opens the same
 * dialog with whatever txid is already stored. customProgressDialog is shown before the request
 * and dismissed in both the error and response listeners.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.dialog.PaymentAlertDialog;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.model.requesters.ExecutePayment;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHolderPNG extends PaymentHolder implements View.OnClickListener {
    private RadioButton radiobtn_check;
    private View view_inputDataLayout;
    private EditText edPointId;
    /**
     * Set from the txid of the last reply with status 200 and read by the validation dialog; it
     * stays 0 until then, so a duplicate-order error before any such reply sends 0 to onPay.
     */
    private int txId;

    public PaymentHolderPNG(Context context) {
        super(context);
    }

    @Override
    public void executePayment(final OnExecuteCallback callback) {
        // The input is trimmed, so a point id made only of spaces counts as empty.
        String pointid = edPointId.getText().toString().trim();
        if (pointid.equals("")) {
            // Empty input stops before any request: the hint turns red and the callback's
            // onPreExecute is never called.
            edPointId.setHint("Please input your PayGo id");
            edPointId.setHintTextColor(Color.RED);
            return;
        }



        customProgressDialog.show();
        // The callback is optional; null skips the pre- and post-execute notifications.
        if(callback!=null)
        {
            callback.onPreExecute();
        }
        final ExecutePayment executePayment = new ExecutePayment(getContext());
        // The context is cast to PaymentData to get the order uid, so this holder must be built
        // with a context that implements that interface, or a ClassCastException is thrown here.
        executePayment.setOrderId(((PaymentData) getContext()).getUid());
        executePayment.setPaymentCode(ExecutePayment.PAYGO);
        executePayment.setPointId(pointid);
        executePayment.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure is reported to the callback on every error, including those with no
                // response body.
                if (callback!=null)
                {
                    callback.onPostExecute(false);
                }
                customProgressDialog.dismiss();
                // No response body to read, e.g. when there is no connection
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    return;
                }
                String errorBody = new String(error.networkResponse.data);
                try {
                    // An error body that is not valid JSON is only logged; no dialog appears.
                    JSONObject object = new JSONObject(errorBody);

                    // This reason, compared ignoring case, opens the validation code dialog again
                    // instead of showing an error.
                    if (object.optString("reason","").equalsIgnoreCase("dublicate order_id")) {
                        showDialogValidationCode();
                    } else {
                        // Shows "reason" when present, otherwise "message"; a body with neither
                        // key shows an empty alert.
                        TesjorAlertDialog.with(getContext(),object.optString("reason","").equals("") ? object.optString("message", "") : object.optString("reason","")).setButtonOk().showDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        executePayment.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject firstresponse) {
                if(callback!=null)
                {
                    // The callback receives true for any successful Volley response, even one that
                    // the status check below sends to the message branch.
                    callback.onPostExecute(true);
                }
                customProgressDialog.dismiss();
                // Only status 200 moves on to the code step; any other status shows the server's
                // "message" instead.
                if (executePayment.getNetworkResponse() != null && executePayment.getNetworkResponse().statusCode == 200) {
                    // optInt gives 0 when txid is missing or is not a number.
                    txId = firstresponse.optInt("txid");
                    showDialogValidationCode();
                } else {
                    TesjorAlertDialog.with(getContext(), firstresponse.optString("message")).setButtonOk().showDialog();
                }
            }
        });
    }

    private void showDialogValidationCode() {
        // Each pay click shows the progress dialog and calls onPay with the entered pin, the
        // stored txId and 0 as the last argument.
        PaymentAlertDialog dialog = new PaymentAlertDialog(getContext(), PaymentAlertDialog.PaymentType.PAYGO) {
            @Override
            public void onPayClick(String pin) {
                customProgressDialog.show();
                onPay(pin, txId, 0);
            }
        };
        dialog.setDialogTitle("Enter Validation Code");
        dialog.setDialogMsg("A SMS with Validation Code was sent to your phone number. Please enter it here.");
        dialog.setDialogHintText("Validation Code");
        dialog.show();
    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context mcontext) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.paygo_item_payment, null, false);
        view_inputDataLayout = view.findViewById(R.id.input_data_layout);
        radiobtn_check = (RadioButton) view.findViewById(R.id.radio_btn_item_payment);
        edPointId = (EditText) view.findViewById(R.id.ed_point_id);
        // The keyboard's action key shows Done on the point id field.
        edPointId.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TextView text_amountToPay = (TextView) view.findViewById(R.id.text_amount_pay);
        text_amountToPay.setText(String.format(Locale.ENGLISH, "$%.2f", getTotalAmtToPay()));

        view.findViewById(R.id.btn_tutorial).setVisibility(getPaymentTutorial().isEmpty()?View.INVISIBLE:View.VISIBLE);
        view.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PaymentHolderPNG.this.getPaymentTutorial().isEmpty())
                {
                    YoutubePlayerActivity.launch(PaymentHolderPNG.this.getContext(), PaymentHolderPNG.this.getPaymentTutorial());
                }
            }
        });
        // The row and the radio button both route to onClick and then to performClick.
        view.setOnClickListener(this);
        radiobtn_check.setOnClickListener(this);

        // SHOW SERVICE CHARGE
        TextView total_billing_service_charge_amt = ((TextView) view.findViewById(R.id.total_billing_service_charge_amt));
        total_billing_service_charge_amt.setText(getPaymentServiceCharge() > 0 ? String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) : "Free");


        return new BaseViewHolder(view);
    }

    @Override
    public void onSelected(PaymentHolder mBaseHolder) {

        // Null until getNewHolder runs, after which it shows or hides the point id input area.
        if (view_inputDataLayout != null) {
            view_inputDataLayout.setVisibility(View.VISIBLE);
            radiobtn_check.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder mBaseHolder) {

        if (view_inputDataLayout != null) {
            view_inputDataLayout.setVisibility(View.GONE);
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
            // The body holds the amount, the PayGo code and a nested payment_options object with
            // the trimmed point id; an empty field gives an empty point_id and no error.
            paymentData.put("amount", getTotalAmtToPay());
            paymentData.put("payment_code", ExecutePayment.PAYGO);

            JSONObject payment_options = new JSONObject();
            payment_options.put("point_id", edPointId.getText().toString().trim());

            paymentData.put("payment_options", payment_options);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paymentData;
    }

    @Override
    public void onClick(View view) {
        performClick();
    }
}
