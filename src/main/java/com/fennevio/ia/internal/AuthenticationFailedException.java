package com.fennevio.ia.internal;

public class AuthenticationFailedException extends Exception {
}
