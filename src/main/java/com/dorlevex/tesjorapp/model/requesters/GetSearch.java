/*
 * Runs a search query as a GET request with a TOKEN credential. setParameter stores all five
 * search inputs in one call and returns this, so with(), setParameter() and setErrorListener()
 * chain. onGetUrlParams then sends those inputs together with a fixed page size of 20.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

/**
 * Service to search with a query
 */
public class GetSearch extends TesjorJSONObjectRequest {

    /**
     * All five fields are written only by setParameter; if it is never called, the strings are
     * null, strict is false and offset is 0.
     */
    private String q;
    private String type;
    private boolean strict;
    private String fields;
    private int offset;
    public GetSearch(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        super.onGetUrlParams(params);
        params.put("q",q);
        params.put("type",type);
        params.put("strict",strict);
        params.put("fields", fields);
        // The page size is fixed, so paging is done by advancing offset in steps of 20, for
        // example 0, 20, 40.
        params.put("limit", 20);
        params.put("offset", offset);
    }

    @Override
    public String getFunctionName() {
        return "search";
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    public static GetSearch with(Context context)
    {
        return new GetSearch(context);
    }

    public GetSearch setErrorListener(Response.ErrorListener listener)
    {
        this.setOnErrorListener(listener);
        return this;
    }
    public GetSearch setParameter(String q, String type, boolean strict, String fields, int offset) {
        this.q = q;
        this.type = type;
        this.strict = strict;
        this.fields = fields;
        this.offset = offset;
        return this;
    }
}
