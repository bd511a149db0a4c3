package com.fennevio.ia.internal;

public class isX509v3PKCert extends Exception {
}
