package com.fennevio.ia.internal;

public class PinRequiredException extends Exception {
}
