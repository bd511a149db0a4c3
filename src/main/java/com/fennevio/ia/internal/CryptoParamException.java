package com.fennevio.ia.internal;

public class CryptoParamException extends Exception {
    public CryptoParamException(String message) {
        super(message);
    }
}
