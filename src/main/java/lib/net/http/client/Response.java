/*
 * Wraps HttpResponse with getters for the status code and the body, which the builders set to a
 * string or a JSONObject.
 */
package lib.net.http.client;

import sdk.core.net.http.HttpResponse;

/**
 * The response the request builders of com.yz.net and com.yz.request hand back, read by body and
 * code.
 */
public class Response extends HttpResponse {

    public Response(int code, Object body) {
        super(code, body);
    }

    public Object getBody() {
        return getData();
    }

    public int getCode() {
        return getStatusCode();
    }
}
