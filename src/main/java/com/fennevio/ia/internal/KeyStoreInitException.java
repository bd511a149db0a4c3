package com.fennevio.ia.internal;

public class KeyStoreInitException extends Exception {
}
