package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

/**
 * Resolves a scanned QR value through the UQC scan endpoint using TOKEN auth.
 */
public class RequestUserQR extends TesjorJSONObjectRequest {

    public RequestUserQR(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // qrValue goes into the path unchanged, so a "/" in it adds segments and a null becomes
        // "null".
        return "utils/scan-qr-code/" + getQrValue() + "/UQC";
    }

    private String qrValue;

    private String getQrValue() {
        return qrValue;
    }

    public void setQrValue(String qrValue) {
        this.qrValue = qrValue;
    }

}
