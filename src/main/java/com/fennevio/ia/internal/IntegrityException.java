package com.fennevio.ia.internal;

public class IntegrityException extends Exception {
}
