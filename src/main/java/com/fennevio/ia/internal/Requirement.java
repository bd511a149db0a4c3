/*
 * Declares three requirement levels, ordered REQUIRED, RECOMMENDED, OPTIONAL.
 */
package com.fennevio.ia.internal;

public enum Requirement {
    REQUIRED,
    RECOMMENDED,
    OPTIONAL
    }
