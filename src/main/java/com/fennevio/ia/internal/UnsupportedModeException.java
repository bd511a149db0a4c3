package com.fennevio.ia.internal;

public class UnsupportedModeException extends Exception {
}
