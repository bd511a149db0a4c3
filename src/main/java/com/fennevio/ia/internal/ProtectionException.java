package com.fennevio.ia.internal;

public class ProtectionException extends Exception {
}
