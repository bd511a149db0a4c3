package com.fennevio.ia.internal;

public class KeystoreException extends Exception {
}
