/*
 * Immutable named compression algorithm that serialises as a JSON string. Any two instances with
 * the same name are equal, so a freshly constructed "DEF" equals the shared DEF constant.
 */
package com.fennevio.ia.internal;

import java.io.Serializable;

import unnamed.JsonMap;
import unnamed.JsonSerializable;

public final class CompressionAlgorithm
	implements Serializable, JsonSerializable {

	/**
	 * DEFLATE compression algorithm.
	 */
	public static final CompressionAlgorithm DEF = new CompressionAlgorithm("DEF");

	private final String name;

	public CompressionAlgorithm(final String name) {
		super();

		if (name == null) {
			throw new IllegalArgumentException("The compression algorithm name must not be null");
		}
		this.name = name;
	}

	@Override
	public final boolean equals(final Object object) {
		// Comparison goes through toString, which returns the name, so equals agrees with hashCode
		// on the name.
		return object != null && object instanceof CompressionAlgorithm && this.toString().equals(object.toString());
	}

	@Override
	public final int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public final String toJSONString() {
		return "\"" + JsonMap.escape(this.name) + '"';
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
