package com.fennevio.ia.internal;

public class NewWithNewException extends Exception {
}
