package com.fennevio.ia.internal;

public class CryptoInternalException extends Exception {
}
