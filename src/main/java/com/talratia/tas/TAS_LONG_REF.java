package com.talratia.tas;

/**
 * Holds a length or count given to, and given back by, a TasApi call.
 */
public class TAS_LONG_REF {

	private long value;

	public long get_value() {
		return value;
	}

	public void set_value(long value) {
		this.value = value;
	}
}
