/*
 * Checked exception with an optional message and no other state.
 */
package com.fennevio.ia.internal;

public final class PaddingException extends Exception {

    public PaddingException() {
        super();
    }

    public PaddingException(String message) {
        super(message);
    }
}
