package com.fennevio.ia.internal;

/**
 * Password expiry, carrying the expiry date.
 */
public class getOtherCert extends Exception {
    private final java.util.Date expiryDate;

    public getOtherCert(String message, java.util.Date expiryDate) {
        super(message);
        this.expiryDate = expiryDate;
    }

    /** The expiry date. */
    public java.util.Date main() {
        return expiryDate;
    }
}
