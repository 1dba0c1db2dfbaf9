/*
 * Posts a favorite toggle for either a menu or a merchant to favorites under the v4/ base
 * controller, with X_AUTH. favoriteMenu and favoriteMerchant set the reference type and id on this
 * instance and then call the inherited execute. The body from onGetBodyRequest therefore reflects
 * whichever of them ran last.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ToggleFavoritesRequester extends TesjorJSONObjectRequest {

    /**
     * id defaults to 0 and type defaults to null. A null type is left out of the body.
     */
    private int id;
    private String type;

    public ToggleFavoritesRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "favorites";
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String onGetBodyRequest() {
        // For favoriteMenu(7, listener) the body is {"reference_type":"menu","reference_id":7}.
        JSONObject data = new JSONObject();
        try {

            data.put("reference_type", getType());
            data.put("reference_id", getId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Both helpers overwrite type and id, so reusing one instance for a second call replaces the
     * first call's values.
     */
    public void favoriteMenu(int menuId, Response.Listener listener) {
        setType("menu");
        setId(menuId);
        execute(listener);
    }

    public void favoriteMerchant(int merchantId, Response.Listener listener) {
        setType("merchant");
        setId(merchantId);
        execute(listener);
    }
}
