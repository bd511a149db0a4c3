package com.talratia.tas;

/**
 * Holds a string that a TasApi call reads out of the engine.
 */
public class TAS_STRING_REF {

	private String value;

	public String get_value() {
		return value;
	}

	public void set_value(String value) {
		this.value = value;
	}
}
