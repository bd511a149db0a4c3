package com.fennevio.ia.internal;

/**
 * Supplies a password as characters.
 */

public interface ObjectStoreData {

    /**
     * Returns the password characters for the given string.
     */
    char[] getPassword(String password);

}
