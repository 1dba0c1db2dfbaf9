package com.dorlevex.tesjorapp.volleyhelper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Base for requests whose response is read as plain text; subclasses still supply the function
 * name and auth type.
 */
public abstract class TesjorStringRequest extends TesjorSuperRequest<String> {
    public TesjorStringRequest(Context context) {
        super(context);
    }

    @Override
    protected Response<String> onParseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
