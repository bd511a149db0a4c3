package com.fennevio.ia.internal;

public class RecordException extends Exception {
}
