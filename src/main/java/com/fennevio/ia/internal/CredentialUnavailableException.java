package com.fennevio.ia.internal;

public class CredentialUnavailableException extends Exception {
}
