package com.fennevio.ia.internal;

public class StoreDeviceUnsupportedException extends Exception {
}
