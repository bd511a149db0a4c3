package com.fennevio.ia.internal;

public class CryptoCredentialException extends Exception {
}
