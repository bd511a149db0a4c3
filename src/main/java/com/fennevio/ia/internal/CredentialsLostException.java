package com.fennevio.ia.internal;

public class CredentialsLostException extends Exception {
}
