package com.fennevio.ia.internal;

public class InputFormatException extends Exception {
}
