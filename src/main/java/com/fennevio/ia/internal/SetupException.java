package com.fennevio.ia.internal;

public class SetupException extends Exception {
}
