package com.fennevio.ia.internal;

public class CertificateException extends Exception {
}
