/*
 * Sends a cd-key to the server for verification and returns the decoded JSON reply. BaseRequest
 * calls buildRequest to issue a GET with the key as the cdkey parameter, then parseResponse to
 * shift-decode the body into a JSONObject. parseCache always returns null, so no cached result is
 * ever used.
 */
package com.belbera.sim.game.cash.service;

import android.content.Context;
import android.text.TextUtils;

import com.yz.base.codec.ShiftCipher;
import com.yz.request.BaseRequest;
import com.yz.request.RequestBuilder;
import com.yz.request.ServerConfig;

import lib.net.cache.CachedResponse;
import lib.net.http.client.Response;
import lib.net.http.client.StringConverter;

import org.json.JSONObject;

public class CdKeyVerifyRequest extends BaseRequest {

    public CdKeyVerifyRequest(Context context) {
        super(context, "cdkey/verify");
    }

    @Override
    protected JSONObject parseCache(CachedResponse resp, String prefix, String... pathSegments) {
        return null;
    }

    @Override
    protected Response buildRequest(String prefix, String host, String... pathSegments) {
        // The base URL comes from ServerConfig, and the host argument is used only as the path.
        String host2 = ServerConfig.getHost();
        RequestBuilder requestBuilder = RequestBuilder.create(context, host2, ServerConfig.HostType.BASE_IF);
        requestBuilder.addConverter(new StringConverter());
        // pathSegments must hold the key at index 0, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        return requestBuilder.path(host).param("cdkey", pathSegments[0]).get();
    }

    @Override
    protected JSONObject parseResponse(Response raw, String prefix, String... pathSegments) {
        try {
            if (raw != null && raw.getBody() != null) {
                String body = (String) raw.getBody();
                if (!TextUtils.isEmpty(body)) {
                    // Returns null for a null response, an empty body or text that is not a JSON
                    // object.
                    return new JSONObject(ShiftCipher.shift(body, -15));
                }
            }
        } catch (Exception e) {
            // an unreadable response yields null
        }
        return null;
    }

}
