package com.fennevio.ia.internal;

/**
 * Filters a character sequence, leaving out the given delimiter characters.
 */
public interface InputFilter {
    CharSequence filter(CharSequence data, char[] delimiters) throws TextProcessingException;
}
