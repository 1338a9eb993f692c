/*
 * Fetches a text configuration from the server with a GET request and keeps each valid reply in a
 * local cache for 365 days. BaseRequest drives the three overrides: buildRequest makes the call,
 * parseResponse decodes and validates the body and stores it, and parseCache reads a stored entry
 * back as a StringMessage. The path and the name of one request header are Base64-decoded when the
 * class loads.
 */
package com.belbera.sim.game.cash.service;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.belbera.sim.game.cash.proto.CashMessages;
import com.yz.base.codec.Base64Codec;
import com.yz.base.codec.ShiftCipher;
import com.yz.request.BaseRequest;
import com.yz.request.RequestBuilder;

import lib.net.cache.CacheStore;
import lib.net.cache.CachedResponse;
import lib.net.http.client.Response;
import lib.net.http.client.StringConverter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CachedMessageRequest extends BaseRequest {

    /**
     * Decoded once when the class loads and handed to BaseRequest as the request path.
     */
    public static final String PATH = Base64Codec.decode("Y29uZmlnL2dpcHM=", "utf8");

    public CachedMessageRequest(Context context) {
        super(context, PATH);
    }

    @Override
    protected CashMessages.StringMessage parseCache(CachedResponse resp, String prefix, String... pathSegments) {
        return resp.getAs(CashMessages.StringMessage.class);
    }

    @Override
    protected Response buildRequest(String prefix, String host, String... pathSegments) {
        // arguments come in key/value pairs
        Map<String, String> params = new HashMap();
        // Segments are read two at a time, so for ["a","1","b"] the map is {a=1} and a trailing
        // unpaired element is dropped. If a key repeats, the later value wins.
        for (int i = 0; i + 1 < pathSegments.length; i += 2) {
            params.put(pathSegments[i], pathSegments[i + 1]);
        }
        RequestBuilder requestBuilder = RequestBuilder.createWithParams(context, params);
        requestBuilder.addConverter(new StringConverter());
        // The header name is Base64-decoded, and its single value is the encrypted device info
        // from DeviceInfo.
        requestBuilder.addValues(Base64Codec.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{DeviceInfo.getEncryptedDeviceInfo(context)});
        return requestBuilder.path(host).get();
    }

    @Override
    protected CashMessages.StringMessage parseResponse(Response raw, String prefix, String... pathSegments) {
        try {
            if (raw != null && raw.getBody() != null) {
                String body = (String) raw.getBody();
                if (!TextUtils.isEmpty(body)) {
                    // Bodies are shifted back by 15 through ShiftCipher before JSON parsing, and
                    // the same shift is used by the other request classes here.
                    String content = ShiftCipher.shift(body, -15);

                    // throws if the content is not valid JSON
                    new JSONObject(content);
                    CashMessages.StringMessage message = new CashMessages.StringMessage();
                    message.setText(content);
                    // The entry lives for 365 × 86,400,000 = 31,536,000,000 ms. DAY_IN_MILLIS is a
                    // long, so the product does not overflow an int. It is keyed by the prefix and
                    // an empty segment.
                    CacheStore.put("temp", 365 * DateUtils.DAY_IN_MILLIS, message, prefix, "");
                    return message;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a cast, JSON or cache exception, yields null, and nothing is
            // cached.
            return null;
        }
        return null;
    }

}
