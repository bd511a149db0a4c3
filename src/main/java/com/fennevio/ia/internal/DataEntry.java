/*
 * Holds a named, typed, versioned entry whose payload is a raw byte array, and prints only the
 * name and the payload size.
 */
package com.fennevio.ia.internal;

public final class DataEntry extends Entry {
    private byte[] data;

    public DataEntry() {
    }

    public DataEntry(final String name, final String type, final String version, final byte[] data) {
        // The fourth Entry argument is passed as null; the payload is kept only in data.
        super(name, type, version, null);

        this.data = data;
    }

    @Override
    public final String toString() {

        // Name k with 16 bytes prints "k"=16 bytes, and null data prints -1 bytes.
        return new StringBuffer().append("\"").append(this.getName()).append("\"=")
                .append(((this.data != null) ? this.data.length : -1)).append(" bytes").toString();
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }
}
