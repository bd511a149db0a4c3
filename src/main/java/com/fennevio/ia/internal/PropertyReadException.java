package com.fennevio.ia.internal;

public class PropertyReadException extends Exception {
}
