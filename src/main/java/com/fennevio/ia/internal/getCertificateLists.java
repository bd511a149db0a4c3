package com.fennevio.ia.internal;

public class getCertificateLists extends Exception {
}
