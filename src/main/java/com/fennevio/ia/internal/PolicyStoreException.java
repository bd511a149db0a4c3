package com.fennevio.ia.internal;

public class PolicyStoreException extends Exception {
}
