package com.fennevio.ia.internal;

/**
 * SCIM error answered with an HTTP status; the error detail carries the status and the message.
 */
public class HttpStatusException extends DERGraphicString {
    public HttpStatusException(int status) {
        super(new DERIA5String(null, status));
    }

    public HttpStatusException(int status, String message) {
        super(new DERIA5String(message, status));
    }
}
