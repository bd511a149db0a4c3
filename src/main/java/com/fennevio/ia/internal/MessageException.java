/*
 * Checked exception created only with a message.
 */
package com.fennevio.ia.internal;

public final class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }

}
