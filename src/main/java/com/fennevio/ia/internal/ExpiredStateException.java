package com.fennevio.ia.internal;

public class ExpiredStateException extends Exception {
}
