package com.fennevio.ia.internal;

public class KeyLostException extends Exception {
}
