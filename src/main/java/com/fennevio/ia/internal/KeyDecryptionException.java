package com.fennevio.ia.internal;

public class KeyDecryptionException extends Exception {
}
