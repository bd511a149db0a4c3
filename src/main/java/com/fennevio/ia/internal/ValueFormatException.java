package com.fennevio.ia.internal;

public class ValueFormatException extends Exception {
}
