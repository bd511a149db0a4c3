package com.fennevio.ia.internal;

public class ProtocolParameterException extends Exception {
}
