/*
 * A checked exception built from a message alone, with no cause.
 */
package com.fennevio.ia.internal;

public final class FilterException extends Exception {
	public FilterException(String message) {
		super(message);
	}
}
