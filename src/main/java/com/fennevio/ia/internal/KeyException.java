package com.fennevio.ia.internal;

public class KeyException extends Exception {
}
