/*
 * Checked exception that carries a message and the underlying cause of a request that produced no
 * usable result.
 */
package sdk.core.error;

/**
 * Why a request gave no result: a failed send or an answer that could not be used.
 */
public class RequestError extends Exception {

    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
