/*
 * Downloads a file and writes its body to disk. It is set up by chaining with, loadUrl and saveTo
 * before execute; SuperRequest builds and queues the request, and onParseNetworkResponse writes
 * the bytes and passes the File on to the response listener.
 */
package com.dorlevex.tesjorapp.volleyhelper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads an absolute URL with GET and saves the body to dir/fileName; the listener gets the
 * saved file.
 */
public class FileRequest extends SuperRequest<File> {

    /**
     * Sent as given; SuperRequest adds a query only if onGetUrlParams puts parameters, and this
     * class puts none.
     */
    private String url;
    private String dir;
    private String fileName;

    public FileRequest(Context context) {
        super(context);
    }

    public static FileRequest with(Context context) {
        return new FileRequest(context);
    }

    public FileRequest loadUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Must be called before execute, because onParseNetworkResponse reads both fields.
     */
    public FileRequest saveTo(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
        return this;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    protected Response<File> onParseNetworkResponse(NetworkResponse response) {
        // The result of mkdirs is not checked; if the folder is missing, opening the stream fails
        // and the error path below is taken.
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // Any existing file with this name is overwritten with the whole body, which is already
        // held in memory.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.data);
        } catch (IOException e) {
            // A failed write reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
        // The cache headers matter only when caching was turned on with setShouldCache.
        return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
    }
}
