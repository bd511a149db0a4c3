/*
 * A ProcessingException subtype whose only constructor takes a detail message.
 */
package com.fennevio.ia.internal;

public final class CertificateListException extends ProcessingException {

	public CertificateListException(String s) {
		super(s);
	}
}
