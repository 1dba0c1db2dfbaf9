/*
 * Completes payment on a transaction with an authenticated POST to
 * "transactions/<sector>/<id>/complete-transaction". Callers set the uid, payment token, totals
 * and payment info object. onGetBodyRequest copies them into one body and also copies
 * total_amt_to_pay from the payment info to the top level. The amounts are sent as given; nothing
 * here checks that subtotal, VAT and fees add up.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class CompleteTransactionRequester extends TesjorJSONObjectRequest {

    private int transactionId;
    private String uid;
    private String paymentToken;
    private int totalQty;
    private double totalOriginalAmt;
    private double totalVatAmt;
    private int vatPercentage;
    private double subTotalAmt;
    private double totalServiceFeeAmt;
    private double totalBillingServiceChargeAmt;
    /**
     * Sent whole under "payment_info", and also the source of the top-level total_amt_to_pay.
     */
    private JSONObject paymentInfo;

    public CompleteTransactionRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "transactions/%s/%d/complete-transaction", getSector(), getTransactionId());
    }

    @Override
    public String onGetBodyRequest() {
        // Keys are written in a fixed order, and any exception ends the filling. The body then
        // holds only the keys written before the failing one.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", getUid());
            data.put("total_qty", getTotalQty());
            // A NaN or infinite double makes org.json's put throw, which cuts the body off at that
            // key.
            data.put("total_original_amt", getTotalOriginalAmt());
            data.put("total_vat_amt", getTotalVatAmt());
            data.put("vat_percentage", getVatPercentage());
            data.put("sub_total_amt", getSubTotalAmt());
            data.put("total_service_fee_amt", getTotalServiceFeeAmt());
            data.put("total_billing_service_charge_amt", getTotalBillingServiceChargeAmt());
            data.put("payment_token", getPaymentToken());
            // If setPaymentInfo was never called, payment_info is left out. The optDouble call
            // below then throws NullPointerException, which the catch swallows, so
            // total_amt_to_pay is missing.
            JSONObject payment_info = getPaymentInfo();
            data.put("payment_info", payment_info);
            // optDouble gives NaN when the key is absent or not numeric, and put rejects NaN, so
            // the top-level total is then left out. For example, {"total_amt_to_pay": 105.5}
            // yields "total_amt_to_pay": 105.5 beside the nested copy.
            data.put("total_amt_to_pay",payment_info.optDouble("total_amt_to_pay"));

        } catch (Exception e) {
        }
        return data.toString();
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public double getTotalOriginalAmt() {
        return totalOriginalAmt;
    }

    public void setTotalOriginalAmt(double totalOriginalAmt) {
        this.totalOriginalAmt = totalOriginalAmt;
    }

    public double getTotalVatAmt() {
        return totalVatAmt;
    }

    public void setTotalVatAmt(double totalVatAmt) {
        this.totalVatAmt = totalVatAmt;
    }

    public int getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(int vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    public double getSubTotalAmt() {
        return subTotalAmt;
    }

    public void setSubTotalAmt(double subTotalAmt) {
        this.subTotalAmt = subTotalAmt;
    }

    public double getTotalServiceFeeAmt() {
        return totalServiceFeeAmt;
    }

    public void setTotalServiceFeeAmt(double totalServiceFeeAmt) {
        this.totalServiceFeeAmt = totalServiceFeeAmt;
    }

    public double getTotalBillingServiceChargeAmt() {
        return totalBillingServiceChargeAmt;
    }

    public void setTotalBillingServiceChargeAmt(double totalBillingServiceChargeAmt) {
        this.totalBillingServiceChargeAmt = totalBillingServiceChargeAmt;
    }

    public JSONObject getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(JSONObject paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}
