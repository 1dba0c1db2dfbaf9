/*
 * Volley request base whose responses are parsed as a single JSON object; subclasses still supply
 * the endpoint and auth headers through TesjorSuperRequest. The body is decoded with the charset
 * from the response headers, and any decode or JSON failure is turned into a ParseError response.
 */
package com.dorlevex.tesjorapp.volleyhelper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TesjorJSONObjectRequest extends TesjorSuperRequest<JSONObject> {
    public TesjorJSONObjectRequest(Context context) {
        super(context);
    }

    @Override
    protected Response<JSONObject> onParseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            // Without a charset in Content-Type the body is read as UTF-8.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A body like [1,2] or plain text fails JSONObject parsing and ends as a ParseError.
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
