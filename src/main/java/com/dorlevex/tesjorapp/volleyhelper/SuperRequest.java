package com.dorlevex.tesjorapp.volleyhelper;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every requester. Each execute builds a fresh Volley request from the hooks below
 * (method, URL with the onGetUrlParams query, headers, body) and adds it to one shared queue, so a
 * requester can be executed again, e.g. for the next page or after re-authorizing.
 */
public abstract class SuperRequest<T> {

    /**
     * Volley's method numbers, so subclasses can write Method.POST.
     */
    public interface Method extends Request.Method {
    }

    private static RequestQueue requestQueue;

    private Context context;
    private Response.Listener<T> listener;
    private Response.ErrorListener errorListener;
    private boolean shouldCache = false;
    private int timeOut = 30000;
    private Request<T> request;
    private NetworkResponse networkResponse;

    public SuperRequest(Context context) {
        this.context = context;
    }

    /**
     * One queue for the whole app, built on the application context.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract String getBaseUrl();

    public int getMethod() {
        return Method.GET;
    }

    /**
     * The base URL plus the query built from onGetUrlParams, e.g. ".../orders?offset=0&limit=10".
     * Values are sent as given (callers encode them) and null values are left out.
     */
    public String getRequestUrl() {
        RequestParams params = new RequestParams();
        onGetUrlParams(params);
        String url = getBaseUrl();
        String query = params.toString();
        if (query.isEmpty()) {
            return url;
        }
        return url + (url != null && url.contains("?") ? "&" : "?") + query;
    }

    public void onGetUrlParams(RequestParams requestParams) {
    }

    public Map<String, String> onCreateHeader(Map<String, String> header) {
        return header;
    }

    /**
     * JSON text of the body; null sends no body.
     */
    public String onGetBodyRequest() {
        return null;
    }

    public byte[] onGetBody() {
        String body = onGetBodyRequest();
        try {
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public String onGetBodyContentType() {
        return "application/json; charset=utf-8";
    }

    protected abstract Response<T> onParseNetworkResponse(NetworkResponse response);

    public void onResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void onError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    public SuperRequest<T> setOnResponseListener(Response.Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    public SuperRequest<T> setOnErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * The HTTP response of the last execute (also of an error), e.g. to check its status code.
     */
    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    /**
     * Sends nothing: gives the response an earlier cached execute of the same URL stored, if any,
     * to the response listener.
     */
    public void getCache() {
        String key = (getMethod() == Method.GET ? "" : getMethod() + "-") + getRequestUrl();
        Cache.Entry entry = getRequestQueue(getContext()).getCache().get(key);
        if (entry != null) {
            Response<T> response = onParseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
            if (response.isSuccess()) {
                onResponse(response.result);
            }
        }
    }

    public void execute(Response.Listener<T> listener) {
        setOnResponseListener(listener);
        execute();
    }

    public void execute() {
        request = new VolleyRequest();
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(getContext()).add(request);
    }

    /**
     * Cancels the request in flight, if any; its listeners are then not called.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * URL query parameters, kept in the order they were put.
     */
    public class RequestParams {
        private Map<String, Object> params = new LinkedHashMap<>();

        public void put(String key, Object value) {
            params.put(key, value);
        }

        public Map<String, Object> getParams() {
            return params;
        }

        @Override
        public String toString() {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return query.toString();
        }
    }

    private class VolleyRequest extends Request<T> {

        VolleyRequest() {
            super(SuperRequest.this.getMethod(), SuperRequest.this.getRequestUrl(), null);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            networkResponse = response;
            return onParseNetworkResponse(response);
        }

        @Override
        protected void deliverResponse(T response) {
            onResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            networkResponse = error.networkResponse;
            onError(error);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return onCreateHeader(new HashMap<String, String>());
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return onGetBody();
        }

        @Override
        public String getBodyContentType() {
            return onGetBodyContentType();
        }
    }
}
