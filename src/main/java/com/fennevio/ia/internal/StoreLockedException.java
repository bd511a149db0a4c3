package com.fennevio.ia.internal;

public class StoreLockedException extends Exception {
}
