package com.fennevio.ia.internal;

public class IdentifierValidationException extends Exception {
}
