package com.fennevio.ia.internal;

public class PasswordIncorrectException extends Exception {
}
