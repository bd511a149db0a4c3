package com.fennevio.ia.internal;

public class BioStoreStateException extends Exception {
}
