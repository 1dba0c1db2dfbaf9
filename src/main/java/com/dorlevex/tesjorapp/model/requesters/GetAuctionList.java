/*
 * Requests auctions at /auctions?status_cd=ACT under base v4 with TOKEN auth. The status filter is
 * written into the path rather than added as a URL parameter, and no paging values are sent.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetAuctionList extends TesjorJSONObjectRequest {
    
    public GetAuctionList(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4";
    }

    @Override
    public String getFunctionName() {
        return "/auctions?status_cd=ACT";
    }
}
