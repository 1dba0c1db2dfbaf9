/*
 * Sends a POST to dataservice/payments that pays an order with the method and account details held
 * in its fields. onGetBodyRequest nests the account data under payment_options, beside order_id,
 * coupon_uids and payment_code, so every setter must run before the body is built. Fields left
 * unset stay null, and org.json's put removes the key for a null value, so those keys are absent
 * from the JSON.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class ExecutePayment extends TesjorJSONObjectRequest {

    /**
     * Payment-method codes exposed to callers. The body sends whatever string was set, so these
     * values are not checked here.
     */
    public static String PAYGO = "PNG";
    public static String ACLEDA = "ACD";
    public static String WING = "WIG";
    public static String VISA_CARD = "VPC";
    public static String ABA = "ABA";
    public static String SMART_LUY = "LUY";

    /**
     * All ten values are plain strings, ids included, so each one is sent as a JSON string.
     */
    private String account;
    private String accountType;
    private String couponUId;
    private String initiatorAlias;
    private String orderId;
    private String paymentCode;
    private String pin;
    private String pointId;
    private String wingAccount;
    private String wingPaymentCode;

    public ExecutePayment(Context context) {
        super(context);
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject body = new JSONObject();
        JSONObject paymentOption = new JSONObject();
        try {
            paymentOption.put("account_type", accountType);
            paymentOption.put("account", account);
            paymentOption.put("point_id", pointId);
            paymentOption.put("wing_account", wingAccount);
            paymentOption.put("wing_security_code", wingPaymentCode);
            paymentOption.put("initiator_alias", initiatorAlias);
            paymentOption.put("pin", pin);

            body.put("order_id", orderId);
            body.put("coupon_uids", couponUId);
            body.put("payment_code", paymentCode);
            // The nested object is attached last, after all of its own keys are filled.
            body.put("payment_options", paymentOption);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "dataservice/payments";
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setCouponUId(String couponUId) {
        this.couponUId = couponUId;
    }

    public void setInitiatorAlias(String initiatorAlias) {
        this.initiatorAlias = initiatorAlias;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setWingPaymentCode(String wingPaymentCode) {
        this.wingPaymentCode = wingPaymentCode;
    }

    public void setWingAccount(String wingAccount) {
        this.wingAccount = wingAccount;
    }
}
