package com.fennevio.ia.internal;

public class ProtectionStateException extends Exception {
}
