package com.fennevio.ia.internal;

public class InitException extends Exception {
}
