package com.fennevio.ia.internal;

import com.nimbusds.jose.JWSAlgorithm;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Subclasses all share one set of types, passed up through the protected constructor: the RSA
 * signature algorithms (RSASSA PKCS#1 and PSS), in Nimbus' names.
 */
abstract class ApplicationSpecificTypes extends AbstractAlgorithmSet {

    public static final Set<JWSAlgorithm> APPLICATION_SPECIFIC_TYPES;
    static {
        // LinkedHashSet keeps the types in the order they are added below.
        Set<JWSAlgorithm> types = new LinkedHashSet<JWSAlgorithm>();
        types.add(JWSAlgorithm.RS256);
        types.add(JWSAlgorithm.RS384);
        types.add(JWSAlgorithm.RS512);
        types.add(JWSAlgorithm.PS256);
        types.add(JWSAlgorithm.PS384);
        types.add(JWSAlgorithm.PS512);
        // Read-only wrapper, so no subclass can change the set the others share.
        APPLICATION_SPECIFIC_TYPES = Collections.unmodifiableSet(types);
    }

    protected ApplicationSpecificTypes() {
        super(APPLICATION_SPECIFIC_TYPES);
    }
}
