package com.fennevio.ia.internal;

public class BioStoreArgumentException extends Exception {
}
