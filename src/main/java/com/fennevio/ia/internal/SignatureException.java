package com.fennevio.ia.internal;

public class SignatureException extends Exception {
}
