/*
 * A final Tag subtype whose constructor hands only tagNo to Tag.
 */
package com.fennevio.ia.internal;

public final class ApplicationTag extends Tag {
	public ApplicationTag(final int tagClass, final int tagNo) {
		super(tagNo);
	}
}
