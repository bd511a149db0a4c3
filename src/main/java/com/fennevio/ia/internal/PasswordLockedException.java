package com.fennevio.ia.internal;

public class PasswordLockedException extends Exception {
}
