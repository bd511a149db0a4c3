package com.fennevio.ia.internal;

public class ScimException extends Exception {
}
