package com.fennevio.ia.internal;

/**
 * A value that a ValueProvider hands out.
 */
public interface ProvidedValue {
}
