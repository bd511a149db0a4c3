package com.fennevio.ia.internal;

public class ParsingException extends Exception {
}
