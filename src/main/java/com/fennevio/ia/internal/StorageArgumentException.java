package com.fennevio.ia.internal;

public class StorageArgumentException extends Exception {
}
