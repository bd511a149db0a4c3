package com.fennevio.ia.internal;

public class ParameterStateException extends Exception {
}
