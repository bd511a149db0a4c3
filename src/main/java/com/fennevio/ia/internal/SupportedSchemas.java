/*
 * Keeps a private set of schema URNs, seeded in the constructor with a single entry.
 */
package com.fennevio.ia.internal;

import java.util.HashSet;
import java.util.Set;

public class SupportedSchemas {
    private Set<String> knownSchemas = new HashSet<>();

    public SupportedSchemas() {
        this.knownSchemas.add("urn:ietf:params:scim:schemas:notify:2.0:Feed");
    }
}
