package com.fennevio.ia.internal;

public class KeyGenerationException extends Exception {
}
