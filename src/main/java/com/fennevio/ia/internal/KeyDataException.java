package com.fennevio.ia.internal;

public class KeyDataException extends Exception {
}
