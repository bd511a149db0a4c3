package com.fennevio.ia.internal;

/**
 * Forbidden error.
 */
public final class DERGeneralizedTime extends HttpStatusException {

	/**
	 * Creates a new forbidden error without a message.
	 */
	public DERGeneralizedTime() {
		// Delegates so both constructors use status 403.
		this(null);
	}

	/**
	 * Creates a new forbidden error with the specified message.
	 *
	 * @param message The error message, {@code null} if not specified.
	 */
	public DERGeneralizedTime(final String message) {

		// Status is fixed at 403; a null message is passed through.
		super(403, message);
	}

}
