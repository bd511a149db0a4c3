/*
 * Checked exception that can be created with or without a message.
 */
package com.fennevio.ia.internal;

public final class GeneralException extends Exception {

    public GeneralException() {
    }

    public GeneralException(String message) {
        super(message);
    }

}
