/*
 * Logical operators of a filter with their lowercase keywords; parse is case-sensitive and returns
 * null for anything else.
 */
package com.fennevio.ia.scim.query;

public enum QueryOperator {
	
	Not("not"), And("and"), Or("or");
	
	private final String value;
	
	private QueryOperator(String value) {
		this.value = value;
	}
	
	public final String toString() {
		return value;
	}
	
	public static boolean isQueryOperator(String operator) {
		return And.value.equals(operator) || Or.value.equals(operator) || Not.value.equals(operator);
	}
	
	public static QueryOperator parse(String value) {
		if (And.value.equals(value)) return And;
		if (Or.value.equals(value)) return Or;
		if (Not.value.equals(value)) return Not;
		else return null;
	}

	/**
	 * Whether this stacked operator is output before the given one is pushed: in "a pr or b pr and
	 * c pr" Or.precedes(And) is false, so and binds tighter.
	 */
	public final boolean precedes(QueryOperator operator) {
		if (this == Not)
			return true;
		else if (this == And && (operator == And || operator == Or))
			return true;
		else if (this == Or && operator == Or)
			return true;
		
		return false;
	}

}
