/*
 * ScimException fixed to the "invalidFilter" type, carrying an optional detail text for a
 * malformed filter.
 */
package com.fennevio.ia.scim.query;

import com.fennevio.ia.internal.ScimException;

public class InvalidFilterException extends ScimException {
	
	public InvalidFilterException() {
		this(null);
	}

	public InvalidFilterException(String detail) {
		super("invalidFilter", detail);
	}

}
