/*
 * Named item that also holds a string value set at construction.
 */
package com.fennevio.ia.internal;

public final class ValuedItem extends NamedItem {
    private String value;

    public ValuedItem(String key, String value) {
        super(key);
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
