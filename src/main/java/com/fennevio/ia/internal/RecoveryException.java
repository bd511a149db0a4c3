package com.fennevio.ia.internal;

public class RecoveryException extends Exception {
}
