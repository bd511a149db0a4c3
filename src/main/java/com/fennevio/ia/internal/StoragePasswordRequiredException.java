package com.fennevio.ia.internal;

public class StoragePasswordRequiredException extends Exception {
}
