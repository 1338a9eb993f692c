/*
 * Asks the server to verify a Google Play purchase. request sends the product type, id and token
 * to the purchase-check path. parseResponse reverses the 15-character shift on the body and wraps
 * the text, unparsed, in a StringResult. The cache path always yields null, and every failure also
 * ends in null.
 */
package com.belbera.sim.game.cash.service;

import android.content.Context;
import android.text.TextUtils;

import com.yz.base.codec.ShiftCipher;
import com.yz.net.ApiService;
import com.yz.net.RequestBuilder;
import com.yz.net.ServerConfig;

import lib.net.cache.CachedResponse;
import lib.net.http.client.Response;
import lib.net.http.client.StringConverter;
import netkit.core.result.StringResult;

public class GooglePurchaseCheck extends ApiService {
    @Override
    protected Object handleCache(CachedResponse request, String interfaceId, String[] params) {
        return buildEmptyResult(request, interfaceId, params);
    }

    @Override
    protected Object handleResponse(Response response, String interfaceId, String[] params) {
        return parseResponse(response, interfaceId, params);
    }

    public GooglePurchaseCheck(Context context) {
        super(context, "product/googlePurchasesCheck");
    }

    protected StringResult buildEmptyResult(CachedResponse request, String interfaceId, String... params) {
        return null;
    }

    @Override
    protected Response request(String interfaceId, String path, String... params) {
        String baseUrl = ServerConfig.getBaseUrl();
        // Unlike LevelConfigService, this uses UrlType.BASE_IF and attaches no device-info header.
        RequestBuilder builder = RequestBuilder.create(context, baseUrl, ServerConfig.UrlType.BASE_IF);
        builder.addHandler(new StringConverter());
        // params must hold at least three entries, in the order type, id and token; fewer throws
        // ArrayIndexOutOfBoundsException.
        Response response = builder.path(path)
           .param("productType", params[0])
           .param("productId", params[1])
           .param("productToken", params[2])
           .execute();
        return response;
    }

    protected StringResult parseResponse(Response response, String interfaceId, String... params) {
        try {
            String responseContent;
            if (response != null && response.getBody() != null) {
                responseContent = (String) response.getBody();
                if (!TextUtils.isEmpty(responseContent)) {
                    // Undo the character shift applied by the server
                    String decoded = ShiftCipher.shift(responseContent, -15);
                    return new StringResult(decoded);
                }
            }
        } catch (Exception e) {
            return null;
        }
        // Reached for a null response or a null or empty body.
        return null;
    }
}
