package com.fennevio.ia.internal;

public class KeyDerivationException extends Exception {
}
