package com.fennevio.ia.internal;

public class PolicyPasswordRequiredException extends Exception {
}
