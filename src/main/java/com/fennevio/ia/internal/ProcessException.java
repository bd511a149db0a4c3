package com.fennevio.ia.internal;

public class ProcessException extends Exception {
}
