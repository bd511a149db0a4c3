package com.fennevio.ia.internal;

public class KeyStoreKeyException extends Exception {
}
