package com.fennevio.ia.internal;

public class PasswordNeededException extends Exception {
}
