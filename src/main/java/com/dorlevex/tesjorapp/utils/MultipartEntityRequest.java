/*
 * Uploads one image file as a multipart POST to the "uploads" function under "v4/", tagged with a
 * photo type sent both as a URL parameter and as a form field. The parts are added to the builder
 * once, the first time onGetBodyContentType runs, and the resulting content type with its boundary
 * is cached; onGetBody and getContentType then reuse that builder. Callers set the file, then call
 * one of the uploadAs methods, which sets the type, builds the parts and executes.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorStringRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartEntityRequest extends TesjorStringRequest {

    private File mFile;
    private String bodyContentType;
    /**
     * Holds the parts; each build() produces an entity from all parts added so far.
     */
    private MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();

    private String photoType;

    public MultipartEntityRequest(Context context) {
        super(context);
        // The content type is supplied by the getContentType override below.
        setContentType(null);
    }

    public static MultipartEntityRequest with(Context context) {
        // Returns a new instance each time, so each upload starts with an empty builder.
        return new MultipartEntityRequest(context);
    }

    public File getFile() {
        return mFile;
    }

    public MultipartEntityRequest setFile(File file) {
        mFile = file;
        return this;
    }

    public String getPhotoType() {
        return photoType;
    }

    public MultipartEntityRequest setPhotoType(String photoType) {
        this.photoType = photoType;
        return this;
    }

    @Override
    public String onGetBodyContentType() {
        // The cache check keeps parts from being added twice; the file and photo type must be set
        // before the first call, because later changes do not reach the body, and a null file
        // throws at getName().
        if (bodyContentType == null || bodyContentType.isEmpty()) {
            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntityBuilder.setLaxMode().setBoundary("XX.").setCharset(Charset.forName("UTF-8"));

            multipartEntityBuilder.addTextBody("photo_type_cd", getPhotoType());

            File file = getFile();
            multipartEntityBuilder.addBinaryBody("file", file, ContentType.create("image/jpeg"), file.getName());
            bodyContentType = multipartEntityBuilder.build().getContentType().getValue();
        }
        return bodyContentType;
    }

    @Override
    public String getContentType() {
        // Delegating keeps the header's boundary the same as the one written into the body.
        return onGetBodyContentType();
    }

    @Override
    public byte[] onGetBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // On an IOException the bytes written so far, possibly none, are sent.
            multipartEntityBuilder.build().writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputstream");
        }
        return bos.toByteArray();
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String getFunctionName() {
        return "uploads";
    }

    @Override
    public void onGetUrlParams(SuperRequest<String>.RequestParams requestParams) {
        super.onGetUrlParams(requestParams);
        requestParams.put("photo_type_cd", getPhotoType());
        // Fixed sector code sent with every upload.
        requestParams.put("sector_cd", "TSJ");
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    public void uploadAsProfile(Response.Listener<String> listener) {
        setPhotoType("PPF");
        onGetBodyContentType();
        execute(listener);
    }

    public void uploadAsCover(Response.Listener<String> listener) {
        setPhotoType("PPC");
        onGetBodyContentType();
        execute(listener);
    }

    public void uploadAsFeedback(Response.Listener<String> listener) {
        setPhotoType("IFBK");
        onGetBodyContentType();
        execute(listener);
    }
}
