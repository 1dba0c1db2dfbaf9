/*
 * Requests the spin pool of a transaction under the v2 controller with X_AUTH. Unlike GetSpinPool,
 * the path holds no user id, only the transaction id.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetSpinPoolV2 extends TesjorJSONObjectRequest {

    private int transactionId;

    public GetSpinPoolV2(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // transactionId 15 gives "users/spin-pools/15"; left unset, it gives "users/spin-pools/0".
        return "users/spin-pools/"+transactionId;
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }
}
