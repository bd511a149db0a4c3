package com.fennevio.ia.internal;

public class CryptoListException extends Exception {
}
