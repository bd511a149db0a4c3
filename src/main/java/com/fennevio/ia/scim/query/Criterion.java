package com.fennevio.ia.scim.query;

/**
 * A node of a parsed SCIM filter: an attribute comparison or a logical operator over criteria.
 */
public abstract class Criterion {
}
