package com.fennevio.ia.internal;

public class MissingParameterException extends Exception {
}
