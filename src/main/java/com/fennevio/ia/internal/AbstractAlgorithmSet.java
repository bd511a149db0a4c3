package com.fennevio.ia.internal;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSProvider;
import com.nimbusds.jose.jca.JCAContext;

import java.util.Collections;
import java.util.Set;

/**
 * Holds a read-only view of the supported algorithm set and one JCAContext that every
 * getJCAContext call returns. A null set is rejected. It is Nimbus' JWS provider base.
 */
abstract class AbstractAlgorithmSet implements JWSProvider {

	private final JCAContext generator = new JCAContext();
	private final Set<JWSAlgorithm> algorithms;

	public AbstractAlgorithmSet(final Set<JWSAlgorithm> supported) {
		if (supported == null)
			throw new IllegalArgumentException("The supported JWS algorithm set must not be null");
		algorithms = Collections.unmodifiableSet(supported);
	}

	@Override
	public Set<JWSAlgorithm> supportedJWSAlgorithms() {
		return algorithms;
	}

	@Override
	public JCAContext getJCAContext() {
		return generator;
	}
}
