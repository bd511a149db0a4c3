package com.fennevio.ia.scim.resources;

/**
 * A SCIM core Group resource.
 */
public class Group extends Resource {

	public static final String SCHEMA = "urn:ietf:params:scim:schemas:core:2.0:Group";

	public Group() {
		super(SCHEMA);
	}
}
