package com.fennevio.ia.internal;

public class KeyStoreCipherException extends Exception {
}
