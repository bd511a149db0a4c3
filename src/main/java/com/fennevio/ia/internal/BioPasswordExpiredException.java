package com.fennevio.ia.internal;

public class BioPasswordExpiredException extends Exception {
}
