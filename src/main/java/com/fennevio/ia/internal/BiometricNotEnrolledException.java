package com.fennevio.ia.internal;

public class BiometricNotEnrolledException extends Exception {
}
