package com.fennevio.ia.internal;

public class UnlockException extends Exception {
}
