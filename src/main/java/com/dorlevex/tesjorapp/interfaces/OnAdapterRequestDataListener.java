/*
 * Volley request callbacks: loading started, a JSON response arrived, or an error occurred.
 */
package com.dorlevex.tesjorapp.interfaces;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface OnAdapterRequestDataListener {
    void onLoadData();
    void onDataResponse(JSONObject response);
    void onResponseError(VolleyError error);
}
