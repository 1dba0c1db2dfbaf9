/*
 * Builds the POST request that saves a transaction. Callers fill the fields through the setters.
 * getFunctionName puts the sector and transaction id into the path, and onGetBodyRequest writes
 * the other fields into one flat JSON object. The request uses X_AUTH from the context. The path
 * and body are read from the fields only when those overrides are called, so the fields must be
 * set first.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveTransactionRequester extends TesjorJSONObjectRequest {

    /**
     * %s takes the sector from the inherited getSector() and %d takes the transaction id. For
     * sector "x" and id 42 the path is transactions/x/42/save-transaction.
     */
    private static final String FUNCTION_NAME = "transactions/%s/%d/save-transaction";

    private String uid;
    private double vatPercentage;
    private double totalVatAmt;
    /**
     * transactionId is used only in the path and never in the body.
     */
    private int transactionId;
    private int merchantTransactionTypeId;
    private String transactionTypeCd;
    private JSONObject detail;
    private JSONArray mSpecialInstruction;
    private String tablePreference;
    private JSONArray item;
    private boolean isAsap;


    public SaveTransactionRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps the id in ASCII digits whatever the device locale is, so the path
        // is the same on every phone.
        return String.format(Locale.ENGLISH, FUNCTION_NAME, getSector(), getTransactionId());
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        // org.json drops a key when its value is null, so unset String or JSON fields such as uid,
        // detail or item are left out of the body rather than sent as null. A NaN or infinite VAT
        // value makes put throw. The catch then prints the trace, and the body keeps only the keys
        // added before that point.
        try {
            data.put("uid", getUid());
            data.put("vat_percentage", getVatPercentage());
            data.put("total_vat_amt", getTotalVatAmt());
            data.put("merchant_transaction_type_id", getMerchantTransactionTypeId());
            data.put("transaction_type_cd", getTransactionTypeCd());
            data.put("detail", getDetail());
            // The JSON array held in mSpecialInstruction is sent under the key
            // item_special_instruction.
            data.put("item_special_instruction", getmSpecialInstruction());
            data.put("table_preference", getTablePreference());
            // is_asap is a primitive boolean, so it is false when setAsap is never called.
            data.put("is_asap", isAsap());
            data.put("item", getItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }


    public JSONArray getItem() {
        return item;
    }

    public void setItem(JSONArray item) {
        this.item = item;
    }

    public boolean isAsap() {
        return isAsap;
    }

    public void setAsap(boolean asap) {
        isAsap = asap;
    }

    public String getTablePreference() {
        return tablePreference;
    }

    public void setTablePreference(String tablePreference) {
        this.tablePreference = tablePreference;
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

    public double getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(double vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    public double getTotalVatAmt() {
        return totalVatAmt;
    }

    public void setTotalVatAmt(double totalVatAmt) {
        this.totalVatAmt = totalVatAmt;
    }

    public int getMerchantTransactionTypeId() {
        return merchantTransactionTypeId;
    }

    public void setMerchantTransactionTypeId(int merchantTransactionTypeId) {
        this.merchantTransactionTypeId = merchantTransactionTypeId;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public JSONObject getDetail() {
        return detail;
    }

    public void setDetail(JSONObject detail) {
        this.detail = detail;
    }

    public JSONArray getmSpecialInstruction() {
        return mSpecialInstruction;
    }

    public void setmSpecialInstruction(JSONArray mSpecialInstruction) {
        this.mSpecialInstruction = mSpecialInstruction;
    }
}
