/*
 * Uploads user data for a user id as a POST and reports whether the server answered HTTP 200.
 * buildRequest wraps the JSON text from the second segment under a "data" key and sends it as the
 * "data" body entry, with type=1 and the user id as parameters. parseResponse checks only the
 * status code, and parseCache always yields false.
 */
package com.belbera.sim.game.cash.service;

import android.content.Context;

import com.yz.net.JsonConverter;
import com.yz.request.BaseRequest;
import com.yz.request.RequestBuilder;
import com.yz.request.ServerConfig;

import lib.net.cache.CachedResponse;
import lib.net.http.client.Response;
import lib.net.http.client.StringConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateRequest extends BaseRequest {

    public UserUpdateRequest(Context context) {
        super(context, "con/udu");
    }

    @Override
    protected Boolean parseCache(CachedResponse resp, String prefix, String... pathSegments) {
        return false;
    }

    @Override
    protected Response buildRequest(String prefix, String host, String... pathSegments) {
        // For segments {"42", "{\"level\":3}"} the body entry holds {"data":{"level":3}}. Invalid
        // JSON in the second segment leaves an empty object, which is still posted.
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject data = new JSONObject(pathSegments[1]);
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String baseUrl = ServerConfig.getHost();
        RequestBuilder requestBuilder = RequestBuilder.create(context, baseUrl, ServerConfig.HostType.BASE_IF);
        requestBuilder.addConverter(new StringConverter());
        requestBuilder.addConverter(new JsonConverter());
        // At least two segments are required: index 0 is the user id and index 1 is the JSON text.
        return requestBuilder.path(host).param("type", 1).param("userid", pathSegments[0]).body("data", json).post();
    }

    @Override
    protected Boolean parseResponse(Response raw, String prefix, String... pathSegments) {
        // A 200 reply counts as success whatever the body contains, and any other status gives
        // false.
        return raw.getCode() == 200;
    }

}
