/*
 * Leaf node of a parsed filter tree: one attribute name, a comparison operator and the raw value
 * text, which QueryFilter leaves null for the presence test.
 */
package com.fennevio.ia.scim.query;

public class AttributeCriterion extends Criterion {
	
	private QueryComparator comparator;
	private String name;
	private String values;

	public AttributeCriterion(QueryComparator comparator, String name, String values) {
		this.comparator = comparator;
		this.name = name;
		this.values = values;
	}

	public QueryComparator getComparator() {
		return comparator;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return values;
	}

	public void setComparator(QueryComparator comparator) {
		this.comparator = comparator;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String values) {
		this.values = values;
	}	

	/**
	 * Renders e.g. "emails.type eq work", or "title pr" when no value is held.
	 */
	public String toString() {
		return name + " " + comparator + (values != null ? " " + values : "");
	}	

}
