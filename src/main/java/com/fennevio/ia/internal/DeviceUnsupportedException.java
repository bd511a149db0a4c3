package com.fennevio.ia.internal;

public class DeviceUnsupportedException extends Exception {
}
