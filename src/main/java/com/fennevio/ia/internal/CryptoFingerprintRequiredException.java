package com.fennevio.ia.internal;

public class CryptoFingerprintRequiredException extends Exception {
}
