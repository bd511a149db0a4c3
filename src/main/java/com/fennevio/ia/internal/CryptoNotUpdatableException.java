package com.fennevio.ia.internal;

public class CryptoNotUpdatableException extends Exception {
}
