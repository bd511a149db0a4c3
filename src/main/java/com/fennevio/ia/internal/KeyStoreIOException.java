package com.fennevio.ia.internal;

public class KeyStoreIOException extends Exception {
}
