package com.yz.request;

import android.content.Context;

import lib.net.cache.CachedResponse;
import lib.net.http.client.Response;
import sdk.core.error.RequestError;
import sdk.core.net.http.HttpResponse;

/**
 * com.yz.net.BaseRequest whose hooks are buildRequest, parseResponse and, in place of an error,
 * parseCache; the key is the prefix and the path is the host argument.
 */
public abstract class BaseRequest extends com.yz.net.BaseRequest {

    public BaseRequest(Context context, String path) {
        super(context, path);
    }

    protected abstract Object parseCache(CachedResponse resp, String prefix, String... pathSegments);

    protected abstract Response buildRequest(String prefix, String host, String... pathSegments);

    protected abstract Object parseResponse(Response raw, String prefix, String... pathSegments);

    @Override
    protected HttpResponse performRequest(String apiCode, String url, String... params) {
        return buildRequest(apiCode, url, params);
    }

    @Override
    protected Object handleResponse(HttpResponse response, String url, String[] params) {
        return parseResponse((Response) response, url, params);
    }

    @Override
    protected Object handleError(RequestError error, String url, String[] params) {
        return parseCache(new CachedResponse(url), url, params);
    }
}
