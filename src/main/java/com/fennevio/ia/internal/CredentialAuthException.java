package com.fennevio.ia.internal;

public class CredentialAuthException extends Exception {
}
