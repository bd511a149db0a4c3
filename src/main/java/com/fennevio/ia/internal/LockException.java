package com.fennevio.ia.internal;

public class LockException extends Exception {
}
