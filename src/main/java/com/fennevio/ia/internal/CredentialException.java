package com.fennevio.ia.internal;

public class CredentialException extends Exception {
}
