/*
 * A checked base exception offering the usual message and cause constructors; CaPubsException and
 * CertificateListException build on it.
 */
package com.fennevio.ia.internal;

public class ProcessingException extends Exception {

	public ProcessingException() {
	}
	
	public ProcessingException(String s) {
		super(s);
	}

	public ProcessingException(String m, Throwable t) {
		super(m, t);
	}

	public ProcessingException(Throwable t) {
		super(t);
	}
	
}
