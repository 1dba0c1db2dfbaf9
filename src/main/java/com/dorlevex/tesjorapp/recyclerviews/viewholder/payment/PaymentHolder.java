/*
 * Models one selectable payment method described by a JSON object, and runs the shared pay
 * request. create picks the concrete subclass from the data's billing method code; subclasses
 * build their row in getNewHolder, send clicks through performClick to the change listener, and
 * change their look in onSelected and onUnSelected. The context also supplies the order: payment
 * steps cast it to PaymentData for the order uid, totals and completion. onPay shows the shared
 * progress dialog, sends a PayRequester, and reports failure by alert, or success through
 * onPayCallBack and a completion dialog.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.dialog.CustomProgressDialog;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.model.requesters.PayRequester;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE;

import java.lang.reflect.Constructor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PaymentHolder {

    /**
     * Sent with the pay request; only the JSON overload of onPay sets it, so calling the string
     * overload alone sends whatever was stored before, null at first.
     */
    private JSONObject paymentOption;
    private JSONObject data;
    private boolean isSelected;

    public interface OnPayCallBack {

        void onSuccess();

    }

    public interface OnPaymentChangedListener {

        void onChange(PaymentHolder paymentHolder);

    }

    public interface OnExecuteCallback {

        void onPreExecute();

        void onPostExecute(boolean success);

    }

    private OnPaymentChangedListener onPaymentChangedListener;

    private Context context;

    public void setOnPayCallBack(OnPayCallBack onPayCallBack) {
        this.onPayCallBack = onPayCallBack;
    }

    private OnPayCallBack onPayCallBack;

    /**
     * Shared with subclasses and bound to the context given to the constructor; setContext does
     * not rebind it.
     */
    public CustomProgressDialog customProgressDialog;

    public PaymentHolder(Context context) {
        this.customProgressDialog = new CustomProgressDialog(context);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Loads the class named as this class plus billing_method_cd, e.g. code "ABA" gives
     * PaymentHolderABA, builds it through its (Context) constructor and attaches the data. A
     * missing code, unknown class, missing constructor or failed construction is only printed and
     * null is returned, so callers must check the result.
     */
    public static PaymentHolder create(Context context, JSONObject data) {
        PaymentHolder tmp = null;
        try {
            ClassLoader cl = PaymentHolder.class.getClassLoader();
            Class<?> claz = cl.loadClass("com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolder" + data.getString("billing_method_cd"));
            Constructor<?> constructor = claz.getDeclaredConstructor(Context.class);
            tmp = (PaymentHolder) constructor.newInstance(context);
            tmp.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }
    public abstract void executePayment(OnExecuteCallback onExecuteCallback);


    /**
     * Passes a null callback, so implementations of the abstract overload must accept null here.
     */
    public void executePayment() {
        executePayment(null);
    }

    /**
     * Stores the option first because the overload below reads the field. instructions becomes the
     * security code and txid the transaction id; when absent they become an empty string and 0.
     * The trailing 0 marks a payment not made with the Khmer wallet.
     */
    void onPay(JSONObject response, JSONObject paymentOption) {
        this.paymentOption = paymentOption;
        onPay(response.optString("instructions"), response.optInt("txid"), 0);
    }

    /**
     * isPayWithKhmerWallet is an int flag: only 1 is reported as true in the completion data. The
     * progress dialog shown here is dismissed in both the error and the success listener.
     */
    void onPay(String securityCode, int txId, final int isPayWithKhmerWallet) {

        customProgressDialog.show();

        final PayRequester payRequester = new PayRequester(getContext());

        payRequester.setTimeOut(180000);
        // The context must implement PaymentData, or this cast throws while the progress dialog is
        // already showing.
        payRequester.setOrderId(((PaymentData) getContext()).getUid());
        payRequester.setSecurityCode(securityCode);
        payRequester.setTxId(txId);
        payRequester.setPaymentOption(paymentOption);

        payRequester.setKhmerWallet(isPayWithKhmerWallet);

        payRequester.setOnErrorListener(new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                customProgressDialog.dismiss();
                try {
                    // If there is no network response, the exception is caught and printed, and a
                    // general alert is shown.
                    String errorBody = new String(error.networkResponse.data);
                    JSONObject object = new JSONObject(errorBody);
                    TesjorAlertDialog.with(getContext(), object.optString("message", "")).setButtonOk().showDialog();
                    Log.d("PAY ERROR", object.toString());
                } catch (Exception e) {

                    e.printStackTrace();
                    TesjorAlertDialog.with(getContext(), "The payment could not be confirmed. Please check your connection and payment history before trying again.").setButtonOk().showDialog();
                }
            }
        });

        payRequester.execute(new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    customProgressDialog.dismiss();
                    onPayCallBack.onSuccess();
                    // The dialog receives the inner response object with paid_with_khmer_wallet
                    // added, since JSONObject.put returns that same object; a JSONException from
                    // put is only printed.
                    TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE dialog = new TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE(getContext());

                    /*** Set the data to response **/

                    dialog.setData(response.optJSONObject("response").put("paid_with_khmer_wallet",isPayWithKhmerWallet == 1));

                   dialog.build().show();

                    // onTransactionCompleted runs only after the user dismisses the dialog, and
                    // only if the requester's network response had status 200.
                    dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (payRequester.getNetworkResponse().statusCode == 200) {
                                ((PaymentData) getContext()).onTransactionCompleted();
                            }
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }



    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public abstract RecyclerView.ViewHolder getNewHolder(Context context);

    public OnPaymentChangedListener getOnPaymentChangedListener() {
        return onPaymentChangedListener;
    }

    public void setOnPaymentChangedListener(OnPaymentChangedListener onPaymentChangedListener) {
        this.onPaymentChangedListener = onPaymentChangedListener;
    }

    public void performClick() {
        OnPaymentChangedListener paymentChangedListener = getOnPaymentChangedListener();
        if (paymentChangedListener != null) {
            paymentChangedListener.onChange(this);
        }
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * isNull is true for a missing key and for a JSON null, so both yield an empty string, which
     * callers treat as no tutorial.
     */
    public String getPaymentTutorial() {
        return getData().isNull("tutorial_link") ? "" : getData().optString("tutorial_link");
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Default feedback toasts the billing method code of the given holder; a missing code is only
     * printed.
     */
    public void onSelected(PaymentHolder paymentHolder) {

        try {
            Toast.makeText(getContext(), paymentHolder.getData().getString("billing_method_cd"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onUnSelected(PaymentHolder paymentHolder) {

        try {
            Toast.makeText(getContext(), paymentHolder.getData().getString("billing_method_cd"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract boolean onValidate();

    public double getPaymentDiscount() {
        return getData().optDouble("service_discount_fee", 0);
    }

    public double getPaymentServiceCharge() {
        // Prefers service_charge_fee, then billing_service_charge_amount, then 0; e.g. data
        // holding only billing_service_charge_amount 1.5 returns 1.5.
        return getData().optDouble("service_charge_fee", getData().optDouble("billing_service_charge_amount",0));

    }

    public double getTotalAmtToPay() {
        double total_amt = 0.0;

        // A context that does not implement PaymentData gives a total of 0.0 instead of failing.
        if (context instanceof PaymentData) {
            PaymentData pData = (PaymentData) context;
            total_amt = pData.getTotal();
        }
        return total_amt;
    }

    public void getOneTimePassword() {
    }

    public abstract JSONObject getExecuteTopUpPaymentData();

}
