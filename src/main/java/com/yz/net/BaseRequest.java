/*
 * Runs one request as a fixed sequence of three hooks and picks the result: the handled answer
 * when it is not null, otherwise the fallback. The key built here is passed to every hook, so
 * sending, reading and the fallback all agree on which cache entry the request names.
 */
package com.yz.net;

import android.content.Context;
import android.text.TextUtils;

import sdk.core.error.RequestError;
import sdk.core.net.http.HttpResponse;

/**
 * A request template run by execute: performRequest builds and sends, handleResponse reads any
 * answer, and handleError gives the result when nothing came back, the send failed or
 * handleResponse gave null.
 */
public abstract class BaseRequest {

    protected Context context;
    private final String path;

    public BaseRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    protected abstract HttpResponse performRequest(String key, String path, String... params);

    protected abstract Object handleResponse(HttpResponse response, String key, String[] params);

    protected abstract Object handleError(RequestError error, String key, String[] params);

    /**
     * Runs synchronously on the caller's thread. The hooks get the path and, as key, the path
     * followed by the params ("config/x?a&1"), which names the request's cache entry.
     */
    public Object execute(String... params) {
        // Empty params give the bare path, and "config/x" with ("a", "1") gives "config/x?a&1".
        // Params are joined as given, with no escaping.
        String key = params.length == 0 ? path : path + "?" + TextUtils.join("&", params);
        RequestError error = null;
        try {
            HttpResponse response = performRequest(key, path, params);
            if (response != null) {
                Object result = handleResponse(response, key, params);
                if (result != null) {
                    return result;
                }
            }
        } catch (RuntimeException e) {
            // Only unchecked exceptions land here, and the fallback gets them wrapped. A null
            // answer or a null result reaches the fallback with error still null.
            error = new RequestError(e.getMessage(), e);
        }
        return handleError(error, key, params);
    }
}
