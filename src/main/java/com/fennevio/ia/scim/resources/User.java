package com.fennevio.ia.scim.resources;

/**
 * A SCIM core User resource.
 */
public class User extends Resource {

	public static final String SCHEMA = "urn:ietf:params:scim:schemas:core:2.0:User";

	public User() {
		super(SCHEMA);
	}
}
