package com.fennevio.ia.internal;

public class X509Exception extends Exception {
}
