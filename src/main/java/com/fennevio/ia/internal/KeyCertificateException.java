package com.fennevio.ia.internal;

public class KeyCertificateException extends Exception {
}
