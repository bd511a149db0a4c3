package com.fennevio.ia.internal;

public class StoreReadException extends Exception {
}
