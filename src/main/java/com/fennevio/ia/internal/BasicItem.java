/*
 * Named item with two constructors; the marker byte is not stored.
 */
package com.fennevio.ia.internal;

public final class BasicItem extends NamedItem {

    public BasicItem(String name) {
        super(name);
    }

    public BasicItem(String name, byte marker) {
        super(name);
    }

}
