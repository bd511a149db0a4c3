package com.fennevio.ia.internal;

public class OperationException extends Exception {
}
