package com.fennevio.ia.scim.resources;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A SCIM multi-valued or reference attribute: a value, with its type, display name, primary flag and "$ref" URI.
 */
public class Attribute {

	private final String value;
	private final String type;
	private final String display;
	private final Boolean primary;
	private final String ref;

	public Attribute(String value, String type, String display, Boolean primary, String ref) {
		this.value = value;
		this.type = type;
		this.display = display;
		this.primary = primary;
		this.ref = ref;
	}

	public String getDisplay() {
		return display;
	}

	public Boolean getPrimary() {
		return primary;
	}

	@JsonProperty("$ref")
	public String getRef() {
		return ref;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
