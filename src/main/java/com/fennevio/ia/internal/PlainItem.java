/*
 * Named item with two constructors; the marker byte is not stored.
 */
package com.fennevio.ia.internal;

public final class PlainItem extends NamedItem {

    public PlainItem(String name) {
        super(name);
    }

    public PlainItem(String name, byte marker) {
        super(name);
    }

}
