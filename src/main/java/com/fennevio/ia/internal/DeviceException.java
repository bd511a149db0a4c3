package com.fennevio.ia.internal;

public class DeviceException extends Exception {
}
