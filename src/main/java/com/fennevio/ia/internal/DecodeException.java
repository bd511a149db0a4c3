package com.fennevio.ia.internal;

public class DecodeException extends Exception {
}
