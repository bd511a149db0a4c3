package com.fennevio.ia.internal;

public class AuthenticationFailedException extends Exception {
    /**
     * The attempts left before the key's protection locks; the OTP generators hand it on to
     * AuthenticationException.
     */
    private final int detail;

    public AuthenticationFailedException(String message, int detail) {
        super(message);
        this.detail = detail;
    }

    public final int getDetail() {
        return detail;
    }
}
