package com.fennevio.ia.internal;

public class InvalidArgumentException extends Exception {
}
