package com.fennevio.ia.internal;

public class CryptoDeviceException extends Exception {
}
