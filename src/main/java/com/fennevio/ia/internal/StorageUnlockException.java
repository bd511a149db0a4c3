package com.fennevio.ia.internal;

public class StorageUnlockException extends Exception {
}
