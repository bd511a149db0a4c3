package com.fennevio.ia.internal;

public class AuthenticationRequiredException extends Exception {
}
