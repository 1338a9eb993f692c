/*
 * Adds explicit get and post calls to HttpRequestBuilder. Its setters keep the RequestBuilder type
 * in chains, and a factory starts a request from preset params on the configured host.
 */
package com.yz.request;

import android.content.Context;

import com.yz.net.HttpRequestBuilder;

import java.util.Map;

import lib.net.http.client.Response;

import org.json.JSONObject;

/**
 * HttpRequestBuilder with separate GET and POST sends.
 */
public class RequestBuilder extends HttpRequestBuilder {

    private RequestBuilder(Context context, String host) {
        super(context, host);
    }

    public static RequestBuilder create(Context context, String host, ServerConfig.HostType type) {
        return new RequestBuilder(context, host);
    }

    /**
     * Starts on ServerConfig's host with the given params already set.
     */
    public static RequestBuilder createWithParams(Context context, Map<String, String> params) {
        RequestBuilder builder = new RequestBuilder(context, ServerConfig.getHost());
        // The map's entries are copied in its iteration order. A later param under the same key
        // replaces the value in place.
        builder.params.putAll(params);
        return builder;
    }

    public void addConverter(Object converter) {
        setConverter(converter);
    }

    /**
     * Adds one header line under name for each value.
     */
    public void addValues(String name, Object[] values) {
        // Example: addValues("x", ["a", 2]) sends two "x" lines, "a" and "2".
        for (Object value : values) {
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
        super.param(key, value);
        return this;
    }

    /**
     * With a JsonConverter, the object becomes the request body.
     */
    public RequestBuilder body(String key, JSONObject value) {
        // Without a JsonConverter, or when sent with get(), the object goes out as its JSON text
        // in a form or query field.
        super.param(key, value);
        return this;
    }

    public Response get() {
        // Both sends run on the caller's thread and throw an unchecked exception on transport
        // failure.
        return send(false);
    }

    public Response post() {
        return send(true);
    }
}
