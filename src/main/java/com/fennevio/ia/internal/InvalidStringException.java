/*
 * Checked exception with an optional message; it adds no fields or behavior.
 */
package com.fennevio.ia.internal;

public final class InvalidStringException extends Exception {

    public InvalidStringException() {
        super();
    }

    public InvalidStringException(String message) {
        super(message);
    }

}
