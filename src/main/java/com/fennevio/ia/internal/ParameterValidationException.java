package com.fennevio.ia.internal;

public class ParameterValidationException extends Exception {
}
