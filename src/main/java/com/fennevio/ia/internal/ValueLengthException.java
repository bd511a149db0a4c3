package com.fennevio.ia.internal;

public class ValueLengthException extends Exception {
}
