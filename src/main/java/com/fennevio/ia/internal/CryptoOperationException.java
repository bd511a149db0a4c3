package com.fennevio.ia.internal;

public class CryptoOperationException extends Exception {
}
