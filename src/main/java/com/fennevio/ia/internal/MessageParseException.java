package com.fennevio.ia.internal;

public class MessageParseException extends Exception {
}
