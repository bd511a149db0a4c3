package com.fennevio.ia.internal;

public class KeyStoreCertException extends Exception {
}
