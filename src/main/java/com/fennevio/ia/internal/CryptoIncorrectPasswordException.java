package com.fennevio.ia.internal;

public class CryptoIncorrectPasswordException extends Exception {
}
