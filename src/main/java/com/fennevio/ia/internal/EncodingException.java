package com.fennevio.ia.internal;

public class EncodingException extends Exception {
}
