package com.fennevio.ia.internal;

public class CryptoArgumentException extends Exception {
}
