package com.fennevio.ia.internal;

public class ProtectorAccessException extends Exception {
}
