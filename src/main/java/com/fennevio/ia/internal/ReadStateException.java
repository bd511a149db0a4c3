package com.fennevio.ia.internal;

public class ReadStateException extends Exception {
}
