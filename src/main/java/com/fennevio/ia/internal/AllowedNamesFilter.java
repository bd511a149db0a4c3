/*
 * Checks whether every name in a NameSet lies within a configured allowed set, which starts empty
 * and is replaced through setAllowed.
 */
package com.fennevio.ia.internal;

import java.util.Collections;
import java.util.Set;

final class AllowedNamesFilter {
    private Set<String> allowed = Collections.emptySet();

    /* A set without names always matches; otherwise every name must be allowed. */
    public final boolean matches(final NameSet set) {
        final Set<String> names = set.getNames();
        return names == null || names.isEmpty() || this.allowed != null && this.allowed.containsAll(names);
    }

    /**
     * Null becomes an empty set, so afterwards only name sets with no names match; a non-null set
     * is kept by reference, not copied.
     */
    public final void setAllowed(final Set<String> allowed) {
        if (allowed == null) {
            this.allowed = Collections.emptySet();
        } else {
            this.allowed = allowed;
        }
    }
}
