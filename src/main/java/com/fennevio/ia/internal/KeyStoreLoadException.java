package com.fennevio.ia.internal;

public class KeyStoreLoadException extends Exception {
}
