package com.fennevio.ia.internal;

public class PasswordStateException extends Exception {
}
