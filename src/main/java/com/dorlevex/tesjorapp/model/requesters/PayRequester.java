/*
 * Completes a payment by POSTing the order, transaction, security code, wallet flag, coupon and
 * payment options to dataservice/payments/complete with X-Auth credentials. Each field is written
 * only through a setter and read when onGetBodyRequest builds the body, so the needed setters must
 * run before executing.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class PayRequester extends TesjorJSONObjectRequest {
    /**
     * This is an int flag rather than a boolean; the value stored by setKhmerWallet is sent
     * unchanged as is_khmer_wallet and defaults to 0.
     */
    private int isKhmerWallet;
    private String orderId;
    private String couponUId;
    private String securityCode;
    private JSONObject paymentOption;
    private int txId;

    public PayRequester(Context context) {
        super(context);
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // String and object fields left null (order id, security code, coupon, payment
            // options) are omitted, since org.json drops keys put with a null value, while the int
            // fields always appear and default to 0.
            data.put("order_id", orderId);
            data.put("txid", txId);
            data.put("security_code", securityCode);
            data.put("is_khmer_wallet", isKhmerWallet);
            // A single coupon uid string is sent unchanged under the plural key coupon_uids.
            data.put("coupon_uids", couponUId);
            data.put("payment_options", paymentOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "dataservice/payments/complete";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    public void setTxId(int txId) {
        this.txId = txId;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setKhmerWallet(int khmerWallet) {
        this.isKhmerWallet = khmerWallet;
    }

    public void setCouponUId(String couponUId) {
        this.couponUId = couponUId;
    }

    public void setPaymentOption(JSONObject paymentOption) {
        this.paymentOption = paymentOption;
    }
}
