package com.fennevio.ia.internal;

public class LoadException extends Exception {
}
