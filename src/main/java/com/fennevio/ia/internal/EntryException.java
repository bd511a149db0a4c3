package com.fennevio.ia.internal;

public class EntryException extends Exception {
}
