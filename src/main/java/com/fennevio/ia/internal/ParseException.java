package com.fennevio.ia.internal;

public class ParseException extends Exception {
}
