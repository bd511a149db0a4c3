package com.fennevio.ia.internal;

public class BioNotSupportedException extends Exception {
}
