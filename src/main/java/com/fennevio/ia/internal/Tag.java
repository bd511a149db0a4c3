package com.fennevio.ia.internal;

/**
 * A tag identified by its tag number.
 */
public abstract class Tag {
    private final int tagNo;

    protected Tag(int tagNo) {
        this.tagNo = tagNo;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Tag) o).tagNo == tagNo;
    }

    @Override
    public int hashCode() {
        return tagNo;
    }
}
