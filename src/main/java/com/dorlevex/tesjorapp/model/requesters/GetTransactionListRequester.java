/*
 * Requests a page of transactions for the inherited sector under v2, with X_AUTH. Paging values
 * and any extra parameters meet in the requestParams field: onGetUrlParams writes offset and limit
 * into it and copies all of its entries into the outgoing parameters. Callers can add filters by
 * putting them into getRequestParams() or by replacing the holder with setRequestParams().
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class GetTransactionListRequester extends TesjorJSONObjectRequest {
    
    private int offset;

    private int limit;

    /**
     * Lives as long as the requester, so entries put into it are not cleared here and are sent
     * again each time the URL parameters are built.
     */
    private SuperRequest<JSONObject>.RequestParams requestParams = new SuperRequest.RequestParams();

    public GetTransactionListRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        requestParams.put("offset", getOffset());
        requestParams.put("limit", getLimit());

        params.getParams().putAll(requestParams.getParams());
    }
    
    public SuperRequest<JSONObject>.RequestParams getRequestParams() {
    	return requestParams;
    }
    /**
     * Must not be null, as onGetUrlParams dereferences it unconditionally.
     */
    public void setRequestParams(SuperRequest<JSONObject>.RequestParams requestParams) {
    	this.requestParams = requestParams;
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "transactions/%s", getSector());
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
