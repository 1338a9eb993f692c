/*
 * Narrows HttpRequestBuilder to GET: execute sends every param as a query field. The setters
 * return RequestBuilder so that chains keep this type.
 */
package com.yz.net;

import android.content.Context;

import lib.net.http.client.Response;
import lib.net.http.client.StringConverter;

/**
 * The GET form of HttpRequestBuilder: every param goes in the query.
 */
public class RequestBuilder extends HttpRequestBuilder {

    private RequestBuilder(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    public static RequestBuilder create(Context context, String baseUrl) {
        return new RequestBuilder(context, baseUrl);
    }

    public static RequestBuilder create(Context context, String baseUrl, ServerConfig.UrlType type) {
        return new RequestBuilder(context, baseUrl);
    }

    /**
     * A StringConverter only switches reading to text, so the answer stays a string.
     */
    public void addHandler(StringConverter handler) {
        setConverter(handler);
    }

    /**
     * Adds one header line under name for each value.
     */
    public void attach(String name, Object[] values) {
        for (Object value : values) {
            // Each value becomes its own header line. attach("x", ["a", 2]) sends two "x" lines,
            // "a" and "2".
            header(name, String.valueOf(value));
        }
    }

    @Override
    public RequestBuilder path(String path) {
        super.path(path);
        return this;
    }

    public RequestBuilder param(String key, String value) {
        super.param(key, value);
        return this;
    }

    public RequestBuilder param(String key, int value) {
        // The int is stored boxed and written as its decimal text, so param("page", 2) sends
        // page=2.
        super.param(key, value);
        return this;
    }

    @Override
    public Response execute() {
        return send(false);
    }
}
