package com.fennevio.ia.internal;

/**
 * Forbidden error (HTTP 403).
 */
public class ForbiddenException extends HttpStatusException {
    public ForbiddenException(String detail) {
        super(403, detail);
    }
}
