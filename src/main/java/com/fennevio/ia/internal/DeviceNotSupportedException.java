package com.fennevio.ia.internal;

public class DeviceNotSupportedException extends Exception {
}
