package lib.net.http.client;

/**
 * Asks a request builder for the response body as plain text, even when a JsonConverter is set
 * for the request body.
 */
public class StringConverter {
}
