package com.fennevio.ia.internal;

public class InvalidKeyIdException extends Exception {
}
