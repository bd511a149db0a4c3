package com.fennevio.ia.internal;

public class CryptoExpiredException extends Exception {
}
