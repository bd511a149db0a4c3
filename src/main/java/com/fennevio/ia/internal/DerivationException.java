package com.fennevio.ia.internal;

public class DerivationException extends Exception {
    private KeyDerivation.Result code;

    public DerivationException(KeyDerivation.Result code) {
        this.code = code;
    }

    public DerivationException(String message, KeyDerivation.Result code) {
        super(message);
        this.code = code;
    }

    public DerivationException(String message, Throwable cause, KeyDerivation.Result code) {
        super(message, cause);
        this.code = code;
    }

    public KeyDerivation.Result getResult() {
        return code;
    }
}
