package com.fennevio.ia.internal;

public class PasswordMissingException extends Exception {
}
