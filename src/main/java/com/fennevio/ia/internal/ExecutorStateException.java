package com.fennevio.ia.internal;

public class ExecutorStateException extends Exception {
}
