package com.fennevio.ia.internal;

public class ExpiryInfoException extends Exception {
}
