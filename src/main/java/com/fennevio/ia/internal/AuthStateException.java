package com.fennevio.ia.internal;

public class AuthStateException extends Exception {
}
