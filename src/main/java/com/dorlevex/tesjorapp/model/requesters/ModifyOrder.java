/*
 * Updates an existing order with a v4 PUT to orders/<id>, sending a body of detail, menu and
 * is_asap. The detail object is created in the constructor and filled step by step by the
 * multi-argument setDetail and by setDeliveryAddress, each of which adds keys to it.
 * setDetail(JSONObject) instead replaces the object outright. onGetBodyRequest reads all three
 * values only when the body is built.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrder extends TesjorJSONObjectRequest {

    /**
     * Each constant carries the exact string written to detail.payment_mode, e.g. GROUP_PAY sends
     * group_pay.
     */
    public enum PayMode {
        GROUP_PAY("group_pay"),
        SINGLE_PAY("single_pay");
        public String value;

        PayMode(String type) {
            this.value = type;
        }
    }

    /**
     * Sent as is_asap; the multi-argument setDetail overwrites it, so a setAsap call takes effect
     * only if it comes after that setDetail.
     */
    private boolean asap;

    public boolean isAsap() {
        return asap;
    }

    public void setAsap(boolean asap) {
        this.asap = asap;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    private int transactionId;
    private JSONObject detail;
    private JSONObject menu;

    public ModifyOrder(Context context) {
        super(context);
        // Created up front so the field setters can add keys without a null check.
        detail = new JSONObject();
    }

    @Override
    public String getFunctionName() {
        // Example: an id of 88 set through setOrderId gives orders/88.
        return String.format(Locale.ENGLISH, "orders/%d", getTransactionId());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public int getMethod() {
        return Request.Method.PUT;
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            data.put("detail", getDetail());
            // A null menu is left out of the body, since org.json removes a key whose value is
            // null.
            data.put("menu", getMenu());
            data.put("is_asap", isAsap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Keys are written into the current detail object, so values from an earlier call are
     * overwritten key by key and other keys, such as the delivery address, remain.
     */
    public void setDetail(String checkinDate, int totalCustomer, String mainCusFirstName, String mainCusLastName, String mainCusEmail, String mainCusPhone, String specialInstruction, PayMode paymentMode, boolean isAsap) {
        try {
            detail.put("checkin_date", checkinDate);
            detail.put("total_customer", totalCustomer);
            detail.put("main_customer_firstname", mainCusFirstName);
            detail.put("main_customer_lastname", mainCusLastName);
            detail.put("main_customer_email", mainCusEmail);
            detail.put("main_customer_phonenumber", mainCusPhone);
            detail.put("special_instruction", specialInstruction);
            setAsap(isAsap);
            // With a null payment mode the key is not written, so any payment_mode already in
            // detail stays.
            if (paymentMode != null)
                detail.put("payment_mode", paymentMode.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDeliveryAddress(String streetAddress, double latitude, double longitude) {
        try {
            detail.put("delivery_street_address", streetAddress);
            // Coordinates are sent as strings built by String.valueOf, e.g. 11.5564 becomes
            // "11.5564".
            detail.put("delivery_fix_latitude", String.valueOf(latitude));
            detail.put("delivery_fix_longitude", String.valueOf(longitude));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setOrderId(int transactionId) {
        this.transactionId = transactionId;
    }

    public JSONObject getDetail() {
        return detail;
    }

    /**
     * This replaces the whole object and drops keys set earlier; later calls to the other setters
     * write into the passed object itself.
     */
    public void setDetail(JSONObject detail) {
        this.detail = detail;
    }

    public JSONObject getMenu() {
        return menu;
    }

    public void setMenu(JSONObject menu) {
        this.menu = menu;
    }
}
