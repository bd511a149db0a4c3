package com.fennevio.ia.scim.resources;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A SCIM resource: its id and the URNs of the schemas (core and extensions) it is made of.
 */
public abstract class Resource {

	private String id;

	private Set<String> schemas = new LinkedHashSet<String>();

	protected Resource(String schema) {
		schemas.add(schema);
	}

	/**
	 * Adds the URN of an extension schema whose attributes the resource now carries.
	 */
	protected void addSchema(String schema) {
		schemas.add(schema);
	}

	public String getId() {
		return id;
	}

	public Set<String> getSchemas() {
		return schemas;
	}

	/**
	 * Removes the URN of an extension schema whose attributes the resource no longer carries.
	 */
	protected void removeSchema(String schema) {
		schemas.remove(schema);
	}
}
