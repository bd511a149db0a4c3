package com.fennevio.ia.internal;

public class PropertyWriteException extends Exception {
}
