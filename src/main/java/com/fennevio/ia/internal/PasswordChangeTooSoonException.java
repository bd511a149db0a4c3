package com.fennevio.ia.internal;

public class PasswordChangeTooSoonException extends Exception {
    private final long retryTime;

    public PasswordChangeTooSoonException(String message, long retryTime) {
        super(message);
        this.retryTime = retryTime;
    }
}
