package com.fennevio.ia.internal;

public class StorageLoadException extends Exception {
}
