package com.fennevio.ia.internal;

public class KeyLoadException extends Exception {
}
