package com.fennevio.ia.internal;

public class StoreIntegrityException extends Exception {
}
