package com.fennevio.ia.internal;

public class FingerprintMissingException extends Exception {
}
