/*
 * Adapts BaseRequest to subclasses that work with lib.net Response and CachedResponse. execute
 * reaches request through performRequest. A non-null answer goes to handleResponse after a cast. A
 * null answer, a null result or an unchecked exception goes to handleCache.
 */
package com.yz.net;

import android.content.Context;

import lib.net.cache.CachedResponse;
import lib.net.http.client.Response;
import sdk.core.error.RequestError;
import sdk.core.net.http.HttpResponse;

/**
 * BaseRequest whose hooks are request, handleResponse and, in place of an error, handleCache.
 */
public abstract class ApiService extends BaseRequest {

    public ApiService(Context context, String path) {
        super(context, path);
    }

    protected abstract Object handleCache(CachedResponse cached, String key, String[] params);

    protected abstract Object handleResponse(Response response, String key, String[] params);

    protected abstract Response request(String key, String path, String... params);

    @Override
    protected HttpResponse performRequest(String key, String path, String... params) {
        return request(key, path, params);
    }

    @Override
    protected Object handleResponse(HttpResponse response, String key, String[] params) {
        // The cast holds because performRequest only returns what request built.
        return handleResponse((Response) response, key, params);
    }

    @Override
    protected Object handleError(RequestError error, String key, String[] params) {
        // The error is not passed on. handleCache sees only the cache entry whose name equals the
        // request key, such as "config/x?a&1".
        return handleCache(new CachedResponse(key), key, params);
    }
}
