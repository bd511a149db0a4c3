package com.fennevio.ia.internal;

/**
 * Bad request error.
 */
public class DERGeneralString extends HttpStatusException {

	/**
	 * Creates a new bad request error.
	 */
	public DERGeneralString() {
		super(400);
	}

	/**
	 * Creates a new bad request error with the specified detail and
	 * message.
	 *
	 * @param bmp     The detail.
	 * @param message The error message, {@code null} if not specified.
	 */
	public DERGeneralString(final String bmp, final String message) {

		super(400, message);

		// Only this constructor sets a detail; the no-argument form sets status 400 alone.
		getError().setDetail(bmp);
	}
}
