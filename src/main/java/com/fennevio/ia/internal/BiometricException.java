package com.fennevio.ia.internal;

public class BiometricException extends Exception {
}
