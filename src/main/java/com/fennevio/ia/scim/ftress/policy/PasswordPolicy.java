/*
 * Extends the length and composition settings of Policy with password-specific settings: per-class
 * minimum counts, distinct-character count, several exclusion flags, case handling and a
 * blacklist. Each value is stored as a raw string with no parsing or checking, so any numeric or
 * flag meaning is left to whoever reads it. An instance reaches an authenticator policy through
 * PasswordPolicyExtension.setPasswordpolicy.
 */
package com.fennevio.ia.scim.ftress.policy;

public class PasswordPolicy extends Policy {


	/**
	 * Declared here and again in SecurityQuestionPolicy instead of once in Policy, so the two
	 * classes hold separate fields of the same name.
	 */
	private String caseInsensitive;

	private String notUserAttribute;
	private String minDiffChars;
	private String minUp;
	private String minLow;

	private String minNum;
	private String minSpecial;
	private String notEnglish;
	private String notSequence;
	private String notOldPassword;

	/**
	 * A single string rather than a list; any splitting into entries happens outside this class.
	 */
	private String blackList;
	

	public String getBlackList() {
		return blackList;
	}

	public String getCaseInsensitive() {
		return caseInsensitive;
	}

	public String getMinDiffChars() {
		return minDiffChars;
	}

	public String getMinLow() {
		return minLow;
	}

	public String getMinNum() {
		return minNum;
	}

	public String getMinSpecial() {
		return minSpecial;
	}

	public String getMinUp() {
		return minUp;
	}

	public String getNotEnglish() {
		return notEnglish;
	}

	public String getNotOldPassword() {
		return notOldPassword;
	}

	public String getNotSequence() {
		return notSequence;
	}

	public String getNotUserAttribute() {
		return notUserAttribute;
	}

	public void setBlackList(String blackList) {
		this.blackList = blackList;
	}

	public void setCaseInsensitive(String caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public void setMinDiffChars(String minDiffChars) {
		this.minDiffChars = minDiffChars;
	}

	public void setMinLow(String minLow) {
		this.minLow = minLow;
	}

	public void setMinNum(String minNum) {
		this.minNum = minNum;
	}

	public void setMinSpecial(String minSpecial) {
		this.minSpecial = minSpecial;
	}

	public void setMinUp(String minUp) {
		this.minUp = minUp;
	}

	public void setNotEnglish(String notEnglish) {
		this.notEnglish = notEnglish;
	}

	public void setNotOldPassword(String notOldPassword) {
		this.notOldPassword = notOldPassword;
	}

	public void setNotSequence(String notSequence) {
		this.notSequence = notSequence;
	}

	public void setNotUserAttribute(String notUserAttribute) {
		this.notUserAttribute = notUserAttribute;
	}
	
	

}
