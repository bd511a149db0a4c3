package com.fennevio.ia.internal;

public class IOFailureException extends Exception {
}
