package com.fennevio.ia.internal;

public class KeyFormatException extends Exception {
}
