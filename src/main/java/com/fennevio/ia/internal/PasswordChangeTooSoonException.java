package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InvalidPasswordException;

public class PasswordChangeTooSoonException extends InvalidPasswordException {
    private final long retryTime;

    public PasswordChangeTooSoonException(String message, long retryTime) {
        super(message);
        this.retryTime = retryTime;
    }

    /**
     * When the password may be changed again.
     */
    public final java.util.Date getRetryTime() {
        return new java.util.Date(retryTime);
    }
}
