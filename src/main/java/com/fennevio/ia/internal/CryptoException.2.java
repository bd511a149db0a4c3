package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.BaseException;

public final class CryptoException extends BaseException {

	/**
	 * Message only. Use the two-argument form to keep the underlying cause.
	 */
	public CryptoException(String msg) {
		super(msg);
	}

	/**
	 * Creates the exception with a message and a cause.
	 * 
	 * @param message
	 *            the message
	 * @param nestedEx
	 *            the cause
	 */
	public CryptoException(String message, Throwable nestedEx) {
		super(message,nestedEx);
	}
}
