package com.fennevio.ia.internal;

public class StorageAuthenticationException extends Exception {
}
