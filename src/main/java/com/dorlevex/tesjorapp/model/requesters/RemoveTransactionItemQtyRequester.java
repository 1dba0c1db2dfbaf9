/*
 * Changes an item's quantity inside a transaction by PUT. The sector, transaction id and item id
 * form the path, and the uid, quantity, product type and set-menu item id form the JSON body.
 * Callers fill all of these through setters before sending.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class RemoveTransactionItemQtyRequester extends TesjorJSONObjectRequest {

    /**
     * All four ints default to 0, and both strings to null, if their setters are skipped.
     */
    private int transactionId, transactionItemId, itemQty, setMenuMenuItemId;
    private String productTypeCd, uid;


    public RemoveTransactionItemQtyRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public int getMethod() {
        return Request.Method.PUT;
    }

    @Override
    public String getFunctionName() {
        // getSector comes from the base class. With a transactionId of 12 and a transactionItemId
        // of 5, the path is "transactions/<sector>/12/items/5". Locale.ENGLISH keeps those digits
        // ASCII.
        return String.format(Locale.ENGLISH, "transactions/%s/%d/items/%d", getSector(), getTransactionId(), getTransactionItemId());
    }

    public int getSetMenuMenuItemId() {
        return setMenuMenuItemId;
    }

    public void setSetMenuMenuItemId(int setMenuMenuItemId) {
        this.setMenuMenuItemId = setMenuMenuItemId;
    }

    @Override
    public String onGetBodyRequest() {

        JSONObject data = new JSONObject();

        try {
            // A null uid or productTypeCd is dropped from the body, because put with null removes
            // the key. The two ints are always written, and set_menu_menu_item_id is sent as 0
            // when unset.
            data.put("uid", getUid());
            data.put("item_qty", getItemQty());
            data.put("product_type_cd", getProductTypeCd());
            data.put("set_menu_menu_item_id", getSetMenuMenuItemId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    public String getProductTypeCd() {
        return productTypeCd;
    }

    public void setProductTypeCd(String productTypeCd) {
        this.productTypeCd = productTypeCd;
    }

    public int getItemQty() {
        return itemQty;
    }

    public void setItemQty(int itemQty) {
        this.itemQty = itemQty;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public int getTransactionItemId() {
        return transactionItemId;
    }

    public void setTransactionItemId(int transactionItemId) {
        this.transactionItemId = transactionItemId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
