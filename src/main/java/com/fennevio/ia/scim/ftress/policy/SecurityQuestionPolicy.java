/*
 * Adds case-handling, user-attribute and date-format settings to the Policy base, stored as
 * unchecked strings. caseInsensitive and notUserAttribute are separate from the same-named fields
 * in PasswordPolicy.
 */
package com.fennevio.ia.scim.ftress.policy;

public class SecurityQuestionPolicy extends Policy {

	private String caseInsensitive;

	private String notUserAttribute;
	private String dateFormat;

	public String getCaseInsensitive() {
		return caseInsensitive;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getNotUserAttribute() {
		return notUserAttribute;
	}

	public void setCaseInsensitive(String caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setNotUserAttribute(String notUserAttribute) {
		this.notUserAttribute = notUserAttribute;
	}


}
