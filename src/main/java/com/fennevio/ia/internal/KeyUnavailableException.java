package com.fennevio.ia.internal;

public class KeyUnavailableException extends Exception {
}
