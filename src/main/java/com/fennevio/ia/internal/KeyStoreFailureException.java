package com.fennevio.ia.internal;

public class KeyStoreFailureException extends Exception {
}
