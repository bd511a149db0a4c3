package com.fennevio.ia.internal;

/**
 * Resource not found error.
 */
public final class DERGenerator extends HttpStatusException {

	/**
	 * Creates a new not found error without a message.
	 */
	public DERGenerator() {
		this(null);
	}

	/**
	 * Creates a new not found error with the specified message.
	 *
	 * @param message The error message, {@code null} if not specified.
	 */
	public DERGenerator(final String message) {

		// Status is fixed at 404; a null message is passed through.
		super(404, message);
	}
}
