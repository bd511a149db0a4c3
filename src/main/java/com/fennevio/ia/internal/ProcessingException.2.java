/*
 * Checked exception with the four standard constructors, each passing its message and cause
 * unchanged to Exception.
 */
package com.fennevio.ia.internal;

public final class ProcessingException extends Exception {

    public ProcessingException() {
    }

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
