package com.fennevio.ia.internal;

public class CertRepMessage extends Exception {
}
