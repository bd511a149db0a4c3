package com.fennevio.ia.internal;

public class KeyParameterException extends Exception {
}
