package com.fennevio.ia.internal;

/**
 * The SCIM exchange failed on the client side, or the server answered outside the 4xx errors.
 */
public class ScimClientException extends Exception {
    public ScimClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ScimClientException(int status, String detail, Throwable cause) {
        super(detail, cause);
    }
}
