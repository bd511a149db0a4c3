package com.fennevio.ia.internal;

public class KeyCreationException extends Exception {
}
