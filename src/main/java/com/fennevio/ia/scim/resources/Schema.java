package com.fennevio.ia.scim.resources;

/**
 * A SCIM schema: the properties of its attributes.
 */
public class Schema {

	public static class Attribute {

		/**
		 * When an attribute is returned in a response: always, never, or by default unless the request excludes it.
		 */
		public enum Returned {
			ALWAYS,
			NEVER,
			DEFAULT
		}
	}
}
