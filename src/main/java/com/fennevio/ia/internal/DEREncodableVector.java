package com.fennevio.ia.internal;

import java.util.List;

/**
 * A list of entries that can be described as text.
 */
public final class DEREncodableVector {
	/**
	 * The entries.
	 */
	private final List<InfoEntry> entries;

	/**
	 * Creates a new instance.
	 *
	 * @param entries The entries. Must not be {@code null}.
	 */
	public DEREncodableVector(final List<InfoEntry> entries) {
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
		for (InfoEntry en : this.entries) {
			sb.append(en.getName());
			sb.append(':');
			sb.append(en.getType());
			sb.append(':');
			sb.append(en.getValue());
			sb.append(' ');
		}
		return sb.toString();
	}
}
