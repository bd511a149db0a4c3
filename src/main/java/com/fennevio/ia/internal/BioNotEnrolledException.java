package com.fennevio.ia.internal;

public class BioNotEnrolledException extends Exception {
}
