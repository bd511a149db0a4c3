package com.fennevio.ia.internal;

public class CMPCertificate extends Exception {
}
