package com.fennevio.ia.internal;

public class NoFingerprintEnrolledException extends Exception {
}
