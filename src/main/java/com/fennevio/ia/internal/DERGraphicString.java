package com.fennevio.ia.internal;

/**
 * Indicates server error.
 */
public abstract class DERGraphicString extends ScimException {
	/**
	 * The error message.
	 */
	private DERIA5String error;

	/**
	 * Creates a new server exception.
	 *
	 * @param message The server error message. Must not be {@code null}.
	 */
	public DERGraphicString(final DERIA5String message) {
		// Throws NullPointerException when message is null; a null description gives a null
		// exception message.
		super(message.getDescription());
		error = message;
	}

	/**
	 * Creates a new server exception.
	 *
	 * @param message        The server error message. Must not be
	 *                       {@code null}.
	 * @param wrappedMessage The cause.
	 */
	public DERGraphicString(final DERIA5String message, final Throwable wrappedMessage) {
		super(message.getDescription(), wrappedMessage);
		error = message;
	}

	/**
	 * Creates a new server exception without an error message.
	 *
	 * @param message The cause.
	 */
	public DERGraphicString(final Throwable message) {
		// error stays null with this constructor, so getError() may return null.
		super(message);
	}

	/**
	 * Returns the error message.
	 */
	public DERIA5String getError() {
		return this.error;
	}
}
