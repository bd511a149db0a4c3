package com.fennevio.ia.internal;

public class EncryptionException extends Exception {
}
