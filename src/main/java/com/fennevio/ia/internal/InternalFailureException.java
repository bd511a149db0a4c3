package com.fennevio.ia.internal;

public class InternalFailureException extends Exception {
}
