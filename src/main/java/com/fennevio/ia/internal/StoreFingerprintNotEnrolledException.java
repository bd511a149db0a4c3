package com.fennevio.ia.internal;

public class StoreFingerprintNotEnrolledException extends Exception {
}
