package com.fennevio.ia.internal;

public class KeyAccessException extends Exception {
}
