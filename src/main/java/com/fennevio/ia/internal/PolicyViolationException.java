package com.fennevio.ia.internal;

public class PolicyViolationException extends Exception {
}
