package com.fennevio.ia.internal;

public class DecodingException extends Exception {
}
