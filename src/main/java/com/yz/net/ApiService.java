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

    protected abstract Object handleCache(CachedResponse request, String interfaceId, String[] params);

    protected abstract Object handleResponse(Response response, String interfaceId, String[] params);

    protected abstract Response request(String interfaceId, String path, String... params);

    @Override
    protected HttpResponse performRequest(String apiCode, String url, String... params) {
        return request(apiCode, url, params);
    }

    @Override
    protected Object handleResponse(HttpResponse response, String url, String[] params) {
        return handleResponse((Response) response, url, params);
    }

    @Override
    protected Object handleError(RequestError error, String url, String[] params) {
        return handleCache(new CachedResponse(url), url, params);
    }
}
