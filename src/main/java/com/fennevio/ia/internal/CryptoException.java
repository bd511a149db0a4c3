package com.fennevio.ia.internal;

/**
 * Indicates an error occurring during a cryptographic operation.
 */
public class CryptoException extends Exception {
	/**
	 * This is a checked exception, so callers must handle or declare cryptographic failures.
	 */
	public CryptoException(final String message) {
		super(message);
	}
	
	public CryptoException(final String message , final Throwable cause) {
		super(message, cause);
	}

}
