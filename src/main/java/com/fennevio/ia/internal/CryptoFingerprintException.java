package com.fennevio.ia.internal;

public class CryptoFingerprintException extends Exception {
}
