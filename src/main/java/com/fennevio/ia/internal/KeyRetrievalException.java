package com.fennevio.ia.internal;

public class KeyRetrievalException extends Exception {
}
