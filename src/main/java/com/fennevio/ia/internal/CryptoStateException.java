package com.fennevio.ia.internal;

public class CryptoStateException extends Exception {
}
