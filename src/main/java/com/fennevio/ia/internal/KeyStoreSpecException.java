package com.fennevio.ia.internal;

public class KeyStoreSpecException extends Exception {
}
