package com.fennevio.ia.internal;

public class WriteException extends Exception {
}
