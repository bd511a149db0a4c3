/*
 * Final TransactionException subtype offering only a no-argument and a message-only constructor.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.TransactionException;

public final class TransactionFailedException extends TransactionException {

	public TransactionFailedException() {
		super();
	}

	public TransactionFailedException(final String message) {
		super(message);
	}
}
