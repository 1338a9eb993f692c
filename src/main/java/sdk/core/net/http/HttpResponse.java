/*
 * Immutable pair of an HTTP status code and a body typed as Object, so callers must check whether
 * it is a JSONObject or a String before casting.
 */
package sdk.core.net.http;

/**
 * A finished HTTP exchange: the status code and the body, as a JSONObject when a JsonConverter was
 * set and the body parses as one, otherwise as text.
 */
public class HttpResponse {

    private final int statusCode;
    private final Object data;

    public HttpResponse(int statusCode, Object data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getData() {
        return data;
    }
}
