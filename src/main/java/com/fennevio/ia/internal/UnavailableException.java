package com.fennevio.ia.internal;

public class UnavailableException extends Exception {
}
