package com.fennevio.ia.internal;

public class InvalidDataException extends Exception {
}
