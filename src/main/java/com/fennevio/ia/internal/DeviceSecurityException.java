package com.fennevio.ia.internal;

public class DeviceSecurityException extends Exception {
}
