/*
 * Requests the code-table items for balance_log_source_cd with TOKEN auth, and sends no parameters
 * or body.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetBalanceLogSourceCdRequester extends TesjorJSONObjectRequest {

    public GetBalanceLogSourceCdRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "utils/code-tables/list/balance_log_source_cd/code-table-items";
    }

    @Override
    public int getMethod() {
        // Only defers to the base class, so the request method is whatever TesjorJSONObjectRequest
        // returns.
        return super.getMethod();
    }
}
