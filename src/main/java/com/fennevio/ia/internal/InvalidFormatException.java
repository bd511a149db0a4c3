package com.fennevio.ia.internal;

public class InvalidFormatException extends Exception {
}
