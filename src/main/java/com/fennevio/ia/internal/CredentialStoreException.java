package com.fennevio.ia.internal;

public class CredentialStoreException extends Exception {
}
