package com.fennevio.ia.internal;

public class BioStoreAccessException extends Exception {
}
