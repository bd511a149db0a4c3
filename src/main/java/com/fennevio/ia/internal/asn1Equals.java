package com.fennevio.ia.internal;

public class asn1Equals extends Exception {
}
