/*
 * Comparison operators of a filter, each tied to a lowercase two-letter code; toString yields that
 * code and parse maps a code back to its constant.
 */
package com.fennevio.ia.scim.query;

public enum QueryComparator {
	
	/**
	 * pr is the presence test and takes no value operand.
	 */
	Equal("eq"), NotEqual("ne"), Contains("co"), StartsWith("sw"), EndsWith("ew"), HasValue("pr"),
	Greater("gt"), GreaterEqual("ge"), Less("lt"), LessEqual("le");
	
	private final String value;
	
	private QueryComparator(String value) {
		this.value = value;
	}
	
	public final String toString() {
		return value;
	}
	
	/**
	 * Exact, case-sensitive match against the ten codes, so "EQ" gives false; callers must
	 * lowercase first.
	 */
	public static boolean isQueryComparator(String operator) {
		return 
		Equal.value.equals(operator) || NotEqual.value.equals(operator) || Contains.value.equals(operator) || 
		StartsWith.value.equals(operator) || EndsWith.value.equals(operator) || HasValue.value.equals(operator) ||
		Greater.value.equals(operator) || GreaterEqual.value.equals(operator) || Less.value.equals(operator) ||
		LessEqual.value.equals(operator);
	}
	
	/**
	 * Returns null rather than throwing for an unknown or null code; QueryFilter lowercases the
	 * token first and turns null into an InvalidFilterException.
	 */
	public static QueryComparator parse(String value) {
		if (Equal.value.equals(value)) return Equal;
		if (NotEqual.value.equals(value)) return NotEqual;
		if (Contains.value.equals(value)) return Contains;
		if (StartsWith.value.equals(value)) return StartsWith;
		if (EndsWith.value.equals(value)) return EndsWith;
		if (HasValue.value.equals(value)) return HasValue;
		if (Greater.value.equals(value)) return Greater;
		if (GreaterEqual.value.equals(value)) return GreaterEqual;
		if (Less.value.equals(value)) return Less;
		if (LessEqual.value.equals(value)) return LessEqual;
		else return null;
	}

}
