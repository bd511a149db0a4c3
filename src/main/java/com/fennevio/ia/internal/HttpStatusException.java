package com.fennevio.ia.internal;

public class HttpStatusException extends Exception {
    private final int status;

    public HttpStatusException(int status) {
        this.status = status;
    }

    public HttpStatusException(int status, String message) {
        super(message);
        this.status = status;
    }
}
