package com.fennevio.ia.internal;

public class CipherException extends Exception {
}
