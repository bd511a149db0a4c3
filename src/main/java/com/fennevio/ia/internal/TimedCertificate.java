/*
 * Exception holding a millisecond timestamp; getDate builds a new Date on each call, so callers
 * can't change the stored time.
 */
package com.fennevio.ia.internal;

import java.util.Date;

public final class TimedCertificate extends InvalidStorePasswordException {

    private long timeMillis;

    public TimedCertificate(String message, long timeMillis) {
        super(message);
        this.timeMillis = timeMillis;
    }

    public final Date getDate() {
        return new Date(timeMillis);
    }
}
