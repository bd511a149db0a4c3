package com.fennevio.ia.internal;

public class KeyStoreException extends Exception {
}
