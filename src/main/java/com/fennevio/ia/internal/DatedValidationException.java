/*
 * Validation exception holding a millisecond timestamp, returned as a new Date on each call.
 */
package com.fennevio.ia.internal;

import java.util.Date;

public final class DatedValidationException extends ValidationException {

    private long value;

    public DatedValidationException(String message, long time) {
        super(message);
        this.value = time;
    }

    public final Date getDate() {
        return new Date(this.value);
    }
}
