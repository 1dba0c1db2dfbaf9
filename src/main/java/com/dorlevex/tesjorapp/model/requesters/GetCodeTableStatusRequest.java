/*
 * Defines a request for the code-table status at "utils/code-table" under "v2/". It authenticates
 * with TOKEN and has no parameters of its own.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetCodeTableStatusRequest extends TesjorJSONObjectRequest {

    public GetCodeTableStatusRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "utils/code-table";
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }
}
