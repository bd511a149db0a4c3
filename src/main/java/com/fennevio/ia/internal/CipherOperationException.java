package com.fennevio.ia.internal;

public class CipherOperationException extends Exception {
}
