/*
 * Inner node of a parsed filter tree joining criteria with and, or or not. QueryFilter creates it
 * with empty operands and fills them while resolving postfix order; not uses only criterion1.
 */
package com.fennevio.ia.scim.query;

public class LogicalCriterion extends Criterion {
	
	private QueryOperator operator;
	private Criterion criterion1;
	private Criterion criterion2;

	public LogicalCriterion(QueryOperator operator, Criterion criterion1, Criterion criterion2) {
		this.operator = operator;
		this.criterion1 = criterion1;
		this.criterion2 = criterion2;
	}

	public Criterion getCriterion1() {
		return criterion1;
	}

	public Criterion getCriterion2() {
		return criterion2;
	}

	public QueryOperator getOperator() {
		return operator;
	}

	public void setCriterion1(Criterion criterion1) {
		this.criterion1 = criterion1;
	}

	public void setCriterion2(Criterion criterion2) {
		this.criterion2 = criterion2;
	}

	public void setOperator(QueryOperator operator) {
		this.operator = operator;
	}

	/**
	 * Operands print in parentheses around the operator, so a resolved and gives e.g. "(b pr) and
	 * (a pr)" and a not gives "(a pr) not"; missing operands are omitted.
	 */
	public String toString() {
		return
				(criterion1 != null ? "(" + criterion1.toString() + ") " : "") +
				operator +
				(criterion2 != null ? " (" + criterion2.toString() + ")" : "");
	}

}
