package com.fennevio.ia.internal;

public class FingerprintStateException extends Exception {
}
