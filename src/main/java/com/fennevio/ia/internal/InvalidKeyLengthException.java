package com.fennevio.ia.internal;

public class InvalidKeyLengthException extends Exception {
}
