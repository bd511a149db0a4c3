package com.fennevio.ia.internal;

public class BadParameterException extends Exception {
}
