package com.fennevio.ia.internal;

public class PasswordExpiryException extends Exception {
}
