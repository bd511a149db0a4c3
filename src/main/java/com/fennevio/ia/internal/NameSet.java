package com.fennevio.ia.internal;

import java.util.Set;

/**
 * Something that carries a set of names.
 */
public interface NameSet {
    Set<String> getNames();
}
