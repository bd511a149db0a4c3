package com.fennevio.ia.internal;

/**
 * A named parameter of a policy, with the rules its values are checked against.
 */
public abstract class Parameter {
    private final String name;
    private final ValidationRule[] rules;

    protected Parameter(String name) {
        this(name, null);
    }

    protected Parameter(String name, ValidationRule[] rules) {
        this.name = name;
        this.rules = rules;
    }
}
