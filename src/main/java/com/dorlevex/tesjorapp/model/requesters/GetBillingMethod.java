/*
 * Requests utils/billing-method with TOKEN auth. It adds no parameters or body and keeps the base
 * class's method and base controller.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetBillingMethod extends TesjorJSONObjectRequest {
    public GetBillingMethod(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "utils/billing-method";
    }
}
