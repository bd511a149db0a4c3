package com.fennevio.ia.internal;

public class UnsupportedProtectionException extends Exception {
}
