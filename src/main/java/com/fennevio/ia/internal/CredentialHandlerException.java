package com.fennevio.ia.internal;

public class CredentialHandlerException extends Exception {
}
