package com.fennevio.ia.internal;

import java.util.Date;

public class PasswordExpiryException extends Exception {
    private final Date expiryDate;

    public PasswordExpiryException(String message, Date expiryDate) {
        super(message);
        this.expiryDate = expiryDate;
    }

    public final Date getExpiryDate() {
        return expiryDate;
    }
}
