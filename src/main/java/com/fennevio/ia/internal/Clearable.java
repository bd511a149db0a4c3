package com.fennevio.ia.internal;

/**
 * Objects that can erase the sensitive data they hold through the
 * {@link #clear} method.
 */
public interface Clearable {

	/**
	 * Causes the object to destructively erase any sensitive data it holds.
	 */
	void clear();
}
