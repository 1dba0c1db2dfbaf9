/*
 * Volley request base whose responses are parsed as a JSON array; subclasses still supply the
 * endpoint and auth headers through TesjorSuperRequest. The body is decoded with the charset named
 * in the response headers, and a decode or JSON failure becomes a ParseError response instead of
 * an exception.
 */
package com.dorlevex.tesjorapp.volleyhelper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class TesjorJSONArrayRequest extends TesjorSuperRequest<JSONArray> {
    public TesjorJSONArrayRequest(Context context) {
        super(context);
    }

    @Override
    protected Response<JSONArray> onParseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result = null;
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A body such as {"a":1} is not an array, so JSONArray throws and a ParseError is
            // returned; the cache entry is built from the response headers.
            result = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
