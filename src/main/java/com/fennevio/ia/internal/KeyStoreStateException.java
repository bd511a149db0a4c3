package com.fennevio.ia.internal;

public class KeyStoreStateException extends Exception {
}
