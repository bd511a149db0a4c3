package com.fennevio.ia.internal;

public class WrongPasswordException extends Exception {
}
