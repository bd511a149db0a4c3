package com.fennevio.ia.internal;

public class PasswordException extends Exception {
}
