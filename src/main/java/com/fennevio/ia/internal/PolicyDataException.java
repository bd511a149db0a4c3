package com.fennevio.ia.internal;

public class PolicyDataException extends Exception {
}
