package com.fennevio.ia.internal;

public class CryptoPasswordRequiredException extends Exception {
}
