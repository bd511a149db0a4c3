package com.fennevio.ia.internal;

/**
 * Holds a single int value.
 */
public class IntHolder {

	/**
	 * Final, so the value never changes after construction.
	 */
	private final int value;

	/**
	 * Creates a new IntHolder with the given value.
	 * 
	 * @param id
	 *            the integer value to encapsulate
	 */
	public IntHolder(final int id) {
		value = id;
	}

	/**
	 * Returns the integer value that this object encapsulates.
	 * 
	 * @return the enclosed integer value
	 */
	public final int getValue() {
		return value;
	}
}
