package com.fennevio.ia.internal;

public class InvalidParameterValueException extends Exception {
}
