package com.fennevio.ia.internal;

public class ParameterHandlerException extends Exception {
}
