/*
 * Single-method contract that transforms character data and may throw TextProcessingException.
 */
package com.fennevio.ia.internal;

public interface TextProcessor
{
    CharSequence process(
            CharSequence data)
            throws TextProcessingException;
}
