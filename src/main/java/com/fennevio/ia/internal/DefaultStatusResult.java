/*
 * Wraps a StatusInfo built from a code and an id string. With no code the code is 401, and with no
 * string the code's decimal text is used. The no-argument form gives code 401 and a null string.
 */
package com.fennevio.ia.internal;

public class DefaultStatusResult extends StatusResult {

	public DefaultStatusResult() {
		this(null);
	}

	public DefaultStatusResult(int code) {
		this(code, Integer.toString(code));
	}

	public DefaultStatusResult(int code, String oidString) {
		super(new StatusInfo(oidString, code));
	}

	public DefaultStatusResult(String oidString) {
		this(401, oidString);
	}

}
