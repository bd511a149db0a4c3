package com.fennevio.ia.internal;

public class CryptoGeneralException extends Exception {
}
