package com.fennevio.ia.internal;

public class KeyStorageException extends Exception {
}
