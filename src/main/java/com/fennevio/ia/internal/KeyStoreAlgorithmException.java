package com.fennevio.ia.internal;

public class KeyStoreAlgorithmException extends Exception {
}
