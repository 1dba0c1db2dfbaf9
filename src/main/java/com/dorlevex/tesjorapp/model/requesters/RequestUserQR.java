/*
 * Looks up a scanned QR value with token auth, keeping the base class's method and body. The path
 * ends in the fixed "/UQC".
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.net.Uri;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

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
        // qrValue is percent-encoded so it stays a single path segment; a null becomes
        // "null".
        String encoded = Uri.encode(getQrValue());
        // Uri.encode leaves dots unescaped, and a segment of just "." or ".." would be read as a
        // dot-segment of the path. Escaping the dots as %2E keeps the value literal, so ".." goes
        // out as "%2E%2E".
        if (".".equals(encoded) || "..".equals(encoded)) {
            encoded = encoded.replace(".", "%2E");
        }
        return "utils/scan-qr-code/" + encoded + "/UQC";
    }

    private String qrValue;

    private String getQrValue() {
        return qrValue;
    }

    public void setQrValue(String qrValue) {
        this.qrValue = qrValue;
    }

}
