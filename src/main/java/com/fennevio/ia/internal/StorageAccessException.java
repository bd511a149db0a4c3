package com.fennevio.ia.internal;

public class StorageAccessException extends Exception {
}
