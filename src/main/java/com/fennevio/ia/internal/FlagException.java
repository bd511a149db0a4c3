package com.fennevio.ia.internal;

public class FlagException extends Exception {
}
