package com.fennevio.ia.internal;

public class NotEnrolledException extends Exception {
}
