package com.fennevio.ia.internal;

public class FingerprintRequiredException extends Exception {
}
