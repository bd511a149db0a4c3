package com.fennevio.ia.internal;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Subclasses all share one set of types, passed up through the protected constructor.
 */
abstract class ApplicationSpecificTypes extends getAdjustedTime {

    public static final Set<ASN1StreamParser> APPLICATION_SPECIFIC_TYPES;
    static {
        // LinkedHashSet keeps the types in the order they are added below.
        Set<ASN1StreamParser> types = new LinkedHashSet<ASN1StreamParser>();
        types.add(ASN1StreamParser.main);
        types.add(ASN1StreamParser.LICENSE);
        types.add(ASN1StreamParser.ASN1ApplicationSpecific);
        types.add(ASN1StreamParser.getLengthOfHeader);
        types.add(ASN1StreamParser.getContents);
        types.add(ASN1StreamParser.getInstance);
        // Read-only wrapper, so no subclass can change the set the others share.
        APPLICATION_SPECIFIC_TYPES = Collections.unmodifiableSet(types);
    }

    protected ApplicationSpecificTypes() {
        super(APPLICATION_SPECIFIC_TYPES);
    }
}
