package com.fennevio.ia.internal;

public class TokenException extends Exception {
}
