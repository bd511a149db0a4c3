package com.fennevio.ia.internal;

public class UnsupportedScriptException extends Exception {
    public UnsupportedScriptException(String message) {
        super(message);
    }
}
