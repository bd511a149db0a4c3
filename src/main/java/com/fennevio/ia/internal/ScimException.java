package com.fennevio.ia.internal;

/**
 * Error answered by the SCIM service, or found in a SCIM request before it is sent.
 */
public class ScimException extends Exception {
    public ScimException(String detail) {
        super(detail);
    }

    /** Error with an HTTP status outside the ones that have their own class. */
    public ScimException(int status, String detail) {
        super(detail);
    }

    /** Error with a SCIM error type, e.g. "invalidSyntax". */
    public ScimException(String scimType, String detail) {
        super(detail);
    }

    public ScimException(String message, Throwable cause) {
        super(message, cause);
    }

    public ScimException(Throwable cause) {
        super(cause);
    }
}
