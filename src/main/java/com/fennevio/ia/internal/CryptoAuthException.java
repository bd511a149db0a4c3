package com.fennevio.ia.internal;

public class CryptoAuthException extends Exception {
}
