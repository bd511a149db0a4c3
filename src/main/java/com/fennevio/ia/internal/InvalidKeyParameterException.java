package com.fennevio.ia.internal;

public class InvalidKeyParameterException extends Exception {
}
