package com.fennevio.ia.internal;

/**
 * A required parameter is missing; the second argument names it.
 */
public class CRLAnnContent extends Exception {
    public CRLAnnContent(String message, String parameterName) {
        super(message);
    }
}
