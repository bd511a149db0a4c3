package com.fennevio.ia.internal;

public class BioStoreInternalException extends Exception {
}
