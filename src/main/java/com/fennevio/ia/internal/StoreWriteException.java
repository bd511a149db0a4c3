package com.fennevio.ia.internal;

public class StoreWriteException extends Exception {
}
