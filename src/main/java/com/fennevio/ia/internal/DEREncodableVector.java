package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

import java.util.List;

/**
 * A list of entries that can be described as text.
 */
public final class DEREncodableVector {
	/**
	 * The entries.
	 */
	private final List<Parameter> entries;

	/**
	 * Creates a new instance.
	 *
	 * @param entries The entries. Must not be {@code null}.
	 */
	public DEREncodableVector(final List<Parameter> entries) {
		// The list is stored as given, so later changes to it show up in describe().
		this.entries = entries;
	}

	/**
	 * Returns a string representation of the entries.
	 *
	 * @return The string representation.
	 */
	public final String describe() {
		StringBuilder sb = new StringBuilder();
		// Each entry adds "name:type:value " with a trailing space; an empty list gives an empty
		// string.
		for (Parameter en : this.entries) {
			sb.append(en.getId());
			sb.append(':');
			sb.append(en.getType());
			sb.append(':');
			sb.append(en.getValue());
			sb.append(' ');
		}
		return sb.toString();
	}
}
