package com.fennevio.ia.internal;

public class ExecutorException extends Exception {
}
