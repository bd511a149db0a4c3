package com.fennevio.ia.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * Generic error.
 */
public class DERIA5String {

	/**
	 * Every instance carries the SCIM error schema, added by the no-argument constructor.
	 */
	private Set<String> schemas = new HashSet<String>();

	/**
	 * The error description
	 */
	private String description;

	/**
	 * The code
	 */
	private String code;

	/**
	 * The detail
	 */
	private String detail;

	/**
	 * Creates a new error with the error schema only.
	 */
	public DERIA5String() {
		schemas.add("urn:ietf:params:scim:api:messages:2.0:Error");
	}
	
	
	/**
	 * Creates a new error with the specified description.
	 *
	 * @param desc   The error description. May be {@code null}.
	 * @param status The HTTP status code.
	 */
	public DERIA5String(final String desc, final int status) {
		// Runs the no-argument constructor first so the schema is always present.
		this();
		this.description = desc;
		// The status is kept as decimal text, so 404 becomes "404".
		this.code = Integer.toString(status);
		this.detail = null;
	}

	/**
	 * Returns the detail.
	 */
	public final String getDetail() {
		return this.detail;
	}

	/**
	 * Sets the detail.
	 */
	public final void setDetail(final String message) {
		this.detail = message;
	}

	@Override
	public String toString() {
		// With status 404, description "x" and no detail this gives "Error 404 (null): x".
		StringBuilder sb = new StringBuilder();
		sb.append("Error ").append(this.code);
		sb.append(" (").append(this.detail).append("): ");
		sb.append(this.description);
		return sb.toString();
	}

	/**
	 * Returns the error description
	 */
	public final String getDescription() {
		return this.description;
	}

}
