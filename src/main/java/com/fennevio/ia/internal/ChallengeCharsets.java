package com.fennevio.ia.internal;

/**
 * Character sets of an OCRA challenge (the "a", "h" and "n" formats of a suite's Q field), as
 * patterns for {@link Validator#validate(CharSequence, String, int, int, boolean)}.
 */
final class ChallengeCharsets {
    static final String ALPHANUMERIC = "[0-9A-Za-z]+";
    static final String HEXADECIMAL = "[0-9A-Fa-f]+";
    static final String NUMERIC = "[0-9]+";

    private ChallengeCharsets() {
    }
}
