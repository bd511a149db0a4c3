package com.fennevio.ia.internal;

public class PasswordChangeRejectedException extends Exception {
}
