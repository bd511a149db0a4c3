/*
 * Generic supplier that returns a value of a ProvidedValue subtype.
 */
package com.fennevio.ia.internal;

    public interface ValueProvider<T extends ProvidedValue> {
        T get();
    }
