package com.fennevio.ia.internal;

public class UnexpectedStateException extends Exception {
}
