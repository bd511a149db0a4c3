package com.fennevio.ia.internal;

import java.util.Collections;
import java.util.Set;

/**
 * Holds a read-only view of the supported algorithm set and one ProviderContext that every
 * getContext call returns. A null set is rejected.
 */
abstract class AbstractAlgorithmSet implements AlgorithmProvider {

	private final ProviderContext generator = new ProviderContext();
	private final Set<SigningAlgorithm> algorithms;

	public AbstractAlgorithmSet(final Set<SigningAlgorithm> supported) {
		if (supported == null)
			throw new IllegalArgumentException("The supported JWS algorithm set must not be null");
		algorithms = Collections.unmodifiableSet(supported);
	}

	@Override
	public Set<SigningAlgorithm> supportedAlgorithms() {
		return algorithms;
	}

	@Override
	public ProviderContext getContext() {
		return generator;
	}
}
