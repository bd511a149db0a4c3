package com.fennevio.ia.internal;

public class ProtectorException extends Exception {
}
