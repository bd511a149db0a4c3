package com.fennevio.ia.internal;

public class CryptoDataException extends Exception {
}
