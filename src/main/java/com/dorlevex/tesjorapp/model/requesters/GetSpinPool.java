/*
 * Requests the spin pool of one transaction for one user with X_AUTH. Both ids have only setters
 * and are read when getFunctionName builds the path.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetSpinPool extends TesjorJSONObjectRequest {

    private int userId;
    private int transactionId;

    public GetSpinPool(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // userId 7 and transactionId 15 give "users/CUS/7/spin-pools/15"; either id left unset
        // appears as 0.
        return "users/CUS/"+userId+"/spin-pools/"+transactionId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }
}
