/*
 * Sends a batch of ad log entries to the app's log endpoint as a JSON body and discards whatever
 * comes back. The constructor wraps the given array under "data" once, and performRequest later
 * sends that stored object. The response path and the error path both return null, so callers get
 * no result either way.
 */
package com.belbera.sim.game.cash.ads;

import android.content.Context;

import com.belbera.sim.game.cash.util.AppConfig;
import com.yz.net.BaseRequest;
import com.yz.net.HttpRequestBuilder;
import com.yz.net.JsonConverter;
import com.yz.net.ServerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.error.RequestError;
import sdk.core.net.http.HttpResponse;

public class AdLogRequest extends BaseRequest {

	public static final String SERVER_URL = AppConfig.SERVER_URL;
	private JSONObject payload;

	public AdLogRequest(Context context, JSONArray results) {
		super(context, "log/foobar");
		try {
			payload = new JSONObject();
			// The payload object is assigned before this put, so if the put throws, payload stays
			// an empty object and that empty object is what performRequest sends.
			payload.put("data", results);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected HttpResponse performRequest(String apiCode, String url, String... params) {
		HttpRequestBuilder http = HttpRequestBuilder.create(context,
				SERVER_URL, ServerConfig.UrlType.BASE_IF);
		http.setConverter(new JsonConverter());
		// The stored payload goes out as the "data" parameter and is converted by JsonConverter;
		// the appid header value is fixed text.
		return http.path(url).header("appid", "YOUR_APP_ID").param("data", payload).execute();
	}

	protected Void handleEmptyResult(RequestError error, String url, String... params) {
		return null;
	}

	@Override
	protected Object handleResponse(HttpResponse response, String url, String[] params) {
		// Only the "data" field of the parsed body is removed, and the result handed on is null.
		return removeDataField(response, url, params);
	}

	@Override
	protected Object handleError(RequestError error, String url, String[] params) {
		// Errors get the same null result as an empty response, so a failed send is not reported
		// to the caller.
		return handleEmptyResult(error, url, params);
	}

	/**
	 * Strips "data" from the response object in place. Any exception, including a body that is not
	 * a JSONObject, is ignored, and null is always returned.
	 */
	protected Void removeDataField(HttpResponse response, String url, String... params) {
		try {
			if (response != null && response.getData() != null) {
				JSONObject r = (JSONObject) response.getData();
				if (r != null) {
					r.remove("data");
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

}
