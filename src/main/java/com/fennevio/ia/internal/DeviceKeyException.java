package com.fennevio.ia.internal;

public class DeviceKeyException extends Exception {
    public DeviceKeyException(String message) {
        super(message);
    }

    public DeviceKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
