package com.fennevio.ia.internal;

/**
 * A rule that the values of a policy parameter follow.
 */
public interface ValidationRule {
}
