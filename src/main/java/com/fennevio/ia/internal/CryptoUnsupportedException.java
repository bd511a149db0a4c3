package com.fennevio.ia.internal;

public class CryptoUnsupportedException extends Exception {
}
