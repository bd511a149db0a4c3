package com.fennevio.ia.internal;

public class KeyStoreSecurityException extends Exception {
}
