package com.fennevio.ia.internal;

public class InternalStateException extends Exception {
}
