package com.fennevio.ia.internal;

public class BiometricRequiredException extends Exception {
}
