package com.fennevio.ia.internal;

public class ProtectorLoadException extends Exception {
}
