/*
 * Same template as com.yz.net.BaseRequest under other hook names. buildRequest makes the lib.net
 * Response that execute passes to parseResponse. A null answer, a null parsed result or an
 * unchecked exception sends execute to parseCache.
 */
package com.yz.request;

import android.content.Context;

import lib.net.cache.CachedResponse;
import lib.net.http.client.Response;
import sdk.core.error.RequestError;
import sdk.core.net.http.HttpResponse;

/**
 * com.yz.net.BaseRequest whose hooks are buildRequest, parseResponse and, in place of an error,
 * parseCache.
 */
public abstract class BaseRequest extends com.yz.net.BaseRequest {

    public BaseRequest(Context context, String path) {
        super(context, path);
    }

    protected abstract Object parseCache(CachedResponse resp, String key, String... params);

    protected abstract Response buildRequest(String key, String path, String... params);

    protected abstract Object parseResponse(Response raw, String key, String... params);

    @Override
    protected HttpResponse performRequest(String key, String path, String... params) {
        return buildRequest(key, path, params);
    }

    @Override
    protected Object handleResponse(HttpResponse response, String key, String[] params) {
        // The cast holds because performRequest only returns what buildRequest made.
        return parseResponse((Response) response, key, params);
    }

    @Override
    protected Object handleError(RequestError error, String key, String[] params) {
        // parseCache gets the entry named by the request key, such as "config/x?a&1". The error
        // itself is not passed on.
        return parseCache(new CachedResponse(key), key, params);
    }
}
