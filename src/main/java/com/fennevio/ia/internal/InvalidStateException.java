package com.fennevio.ia.internal;

public class InvalidStateException extends Exception {
}
