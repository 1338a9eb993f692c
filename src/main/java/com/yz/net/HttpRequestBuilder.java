/*
 * Collects a path, headers, params and a converter, then send turns them into one OkHttp call. The
 * converter type and the POST flag decide whether each param goes to the query, to a form or to
 * the JSON body. The answer's code and body come back as a lib.net Response. The body is parsed
 * into a JSONObject when a JsonConverter is set and text was not asked for. Every builder uses one
 * lazily built client, so its interceptor applies to all requests.
 */
package com.yz.net;

import android.content.Context;

import com.belbera.sim.game.cash.MyApplication;
import com.yz.base.codec.Base64Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.net.http.client.Response;
import lib.net.http.client.StringConverter;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.net.http.HttpResponse;

/**
 * Builds one request to baseUrl + path and sends it synchronously on the caller's thread through
 * the app's default client, which adds the device header. A failed send throws an unchecked
 * exception; any answer, whatever its status, comes back as a response.
 */
public class HttpRequestBuilder {

    /**
     * Built on the first send by client() and shared by every builder and subclass for the life of
     * the process.
     */
    private static OkHttpClient client;

    protected final Context context;
    private final String baseUrl;
    private String path = "";
    private Object converter;
    /**
     * A StringConverter sets this without clearing converter, so a JsonConverter set before it
     * still shapes the body.
     */
    private boolean textResponse;
    private final List<String[]> headers = new ArrayList<>();
    /**
     * Insertion-ordered, so query and form fields keep the order in which params were added. A
     * second put under the same key replaces the value in its first place.
     */
    protected final Map<String, Object> params = new LinkedHashMap<>();

    protected HttpRequestBuilder(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public static HttpRequestBuilder create(Context context, String baseUrl) {
        return new HttpRequestBuilder(context, baseUrl);
    }

    public static HttpRequestBuilder create(Context context, String baseUrl, ServerConfig.UrlType type) {
        return new HttpRequestBuilder(context, baseUrl);
    }

    /**
     * A JsonConverter or FormConverter for the request body, or a StringConverter, which keeps
     * the answer as text.
     */
    public void setConverter(Object converter) {
        // Example: setConverter(JsonConverter) followed by setConverter(StringConverter) posts
        // JSON and returns text. A later FormConverter replaces the JsonConverter.
        if (converter instanceof StringConverter) {
            textResponse = true;
        } else {
            this.converter = converter;
        }
    }

    public void contentType(String contentType) {
        header("Content-Type", contentType);
    }

    public HttpRequestBuilder path(String path) {
        this.path = path;
        return this;
    }

    public HttpRequestBuilder header(String name, String value) {
        // Headers are appended, not replaced, so a name added twice goes out as two lines.
        headers.add(new String[]{name, value});
        return this;
    }

    public HttpRequestBuilder param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Posts the params: as a form, or with a JsonConverter, the JSON param as the body.
     */
    public HttpResponse execute() {
        return send(true);
    }

    /**
     * A GET carries every param in the query. A POST with a JsonConverter carries the JSON param
     * (an empty object if there is none) as its body and the other params in the query; any other
     * POST is a url-encoded form.
     */
    protected Response send(boolean post) {
        boolean json = converter instanceof JsonConverter;
        // HttpUrl.get throws IllegalArgumentException for a malformed baseUrl + path, and
        // BaseRequest.execute turns that into an error like any other unchecked exception.
        HttpUrl.Builder url = HttpUrl.get(baseUrl + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        String jsonBody = "{}";
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            // Each JSON param overwrites jsonBody, so with two of them the one added later is
            // sent. On a GET, JSON params fall through to the query as their text.
            if (post && json && (value instanceof JSONObject || value instanceof JSONArray)) {
                jsonBody = value.toString();
            } else if (post && !json) {
                form.add(param.getKey(), String.valueOf(value));
            } else {
                url.addQueryParameter(param.getKey(), String.valueOf(value));
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        for (String[] header : headers) {
            request.addHeader(header[0], header[1]);
        }
        if (post) {
            request.post(json ? RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonBody)
                    : form.build());
        }
        // try-with-resources closes the answer, so the body has to be read into a string inside
        // the block.
        try (okhttp3.Response response = client().newCall(request.build()).execute()) {
            String body = response.body() == null ? null : response.body().string();
            Object data = body;
            // An answer that is a JSON array, or not JSON at all, fails the JSONObject parse and
            // stays a string.
            if (json && !textResponse && body != null) {
                try {
                    data = new JSONObject(body);
                } catch (JSONException e) {
                    // not a JSON object: the text is kept
                }
            }
            // Any status, 200 or 500, returns normally. Only a transport failure throws.
            return new Response(response.code(), data);
        } catch (IOException e) {
            // Wrapped as unchecked so send fits execute's signature and reaches the catch in
            // BaseRequest.execute.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Synchronized so that concurrent first sends build only one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            // A request that attaches the device header itself keeps its own value, not a second one
            // from the app client's ParamsInterceptor.
            final String deviceHeader = Base64Codec.decode("WC1Qb3dlci1CeQ==", "utf8");
            client = MyApplication.createDefaultHttpClient().newBuilder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    List<String> values = request.headers(deviceHeader);
                    // header() replaces every value with the first one. Two values become a single
                    // line carrying the first, and a lone value leaves the request unchanged.
                    return chain.proceed(values.size() > 1 ? request.newBuilder().header(deviceHeader, values.get(0)).build() : request);
                }
            }).build();
        }
        return client;
    }
}
