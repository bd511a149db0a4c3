package com.fennevio.ia.internal;

public class KeyStoreProviderException extends Exception {
}
