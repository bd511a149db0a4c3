/*
 * A ProcessingException subtype raised with neither a message nor a cause.
 */
package com.fennevio.ia.internal;

public final class CaPubsException extends ProcessingException {

	public CaPubsException() {
		super();
	}

}
