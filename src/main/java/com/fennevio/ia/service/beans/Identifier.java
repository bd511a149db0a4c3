package com.fennevio.ia.service.beans;

/**
 * Identifies an object of the SDK: its id and the type of object.
 */
public interface Identifier {
    String getId();

    String getType();
}
