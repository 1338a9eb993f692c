/*
 * Fetches stored user data for a user id from the server. BaseRequest calls buildRequest for a GET
 * with type=1 and the user id, and parseResponse shift-decodes the body and returns its "data"
 * object as a JSON string. parseCache returns null, so no cached copy is used.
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

public class UserDataRequest extends BaseRequest {

    public UserDataRequest(Context context) {
        super(context, "con/udd");
    }

    @Override
    protected String parseCache(CachedResponse resp, String prefix, String... pathSegments) {
        return null;
    }

    @Override
    protected Response buildRequest(String prefix, String host, String... pathSegments) {
        String baseUrl = ServerConfig.getHost();
        RequestBuilder requestBuilder = RequestBuilder.create(context, baseUrl, ServerConfig.HostType.BASE_IF);
        requestBuilder.addConverter(new StringConverter());
        // pathSegments[0] must be the user id, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        return requestBuilder.path(host).param("type", 1).param("userid", pathSegments[0]).get();
    }

    @Override
    protected String parseResponse(Response raw, String prefix, String... pathSegments) {
        String body = null;
        try {
            if (raw != null && raw.getBody() != null) {
                body = (String) raw.getBody();
                if (!TextUtils.isEmpty(body)) {
                    String data = ShiftCipher.shift(body, -15);

                    // A reply without a "data" object throws JSONException, which is caught so the
                    // method returns null.
                    return new JSONObject(data).getJSONObject("data").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
