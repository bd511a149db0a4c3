package com.fennevio.ia.internal;

public class BioPasswordRequiredException extends Exception {
}
