/*
 * Builds a POST request that donates loyalty points from one brand to a donation place. The brand
 * id goes into the URL path, while the place id and the point count go into a JSON body, and the
 * request authenticates with X_AUTH. with(), setParameter() and setErrorListener() each return the
 * same instance, so callers can chain them before sending.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Donate extends TesjorJSONObjectRequest {
    /**
     * Read only by getFunctionName for the path and never put into the body.
     */
    private int brandId;
    private int donatePlaceId;
    private int donatePoint;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getDonatePlaceId() {
        return donatePlaceId;
    }

    public void setDonatePlaceId(int donatePlaceId) {
        this.donatePlaceId = donatePlaceId;
    }

    public int getDonatePoint() {
        return donatePoint;
    }

    public void setDonatePoint(int donatePoint) {
        this.donatePoint = donatePoint;
    }

    public Donate(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.X_AUTH(getContext()));
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The key is donate_points although the field is donatePoint. A JSONException is only
            // printed, and the object built so far is still serialized and sent.
            jsonObject.put("donate_place_id", getDonatePlaceId());
            jsonObject.put("donate_points", getDonatePoint());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps the id in ASCII digits whatever the device locale, so brand 12
        // gives users/loyalty/donates/12.
        return String.format(Locale.ENGLISH, "users/loyalty/donates/%d", getBrandId());
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    public static Donate with(Context context) {
        return new Donate(context);
    }

    public Donate setErrorListener(Response.ErrorListener errorListener) {
        setOnErrorListener(errorListener);
        return this;
    }

    /**
     * Sets all three values in one call and returns this, so it can follow with() in a chain.
     */
    public Donate setParameter(int brandId, int donatePlaceId, int donatePoint) {
        setBrandId(brandId);
        setDonatePlaceId(donatePlaceId);
        setDonatePoint(donatePoint);

        return this;
    }

}
