package com.fennevio.ia.internal;

public class ReadException extends Exception {
}
