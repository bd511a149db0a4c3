package com.fennevio.ia.internal;

public class StoreUnavailableException extends Exception {
}
