package com.fennevio.ia.internal;

/**
 * An item known by its name.
 */
public abstract class NamedItem {
    private final String name;

    protected NamedItem(String name) {
        this.name = name;
    }
}
