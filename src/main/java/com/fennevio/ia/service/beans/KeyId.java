/*
 * Immutable, serializable identifier whose getType always reports "KEY" and whose toString puts
 * "KeyId " before the id.
 */
package com.fennevio.ia.service.beans;

import java.io.Serializable;

/** Identifies encryption key. */
public final class KeyId
    implements Identifier, Serializable
{
    /** Identification string. */
    private final String id;

    /**
     * The id is stored as given, null included.
     */
    public KeyId(String id)
    {
        this.id = id;
    }

    @Override
    public final String getId()
    {
        return id;
    }

    @Override
    public final String getType()
    {
        return "KEY";
    }

    @Override
    public final String toString()
    {
        return "KeyId " + id;
    }
}
