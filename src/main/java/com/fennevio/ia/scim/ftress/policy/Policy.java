/*
 * Base class of PasswordPolicy, SecurityQuestionPolicy and UsernamePolicy, holding the length
 * bounds and alphabetic or numeric composition settings they share. All are raw strings: nothing
 * here checks that minLength stays at or below maxLength, or that onlyAlpha and onlyNum agree.
 */
package com.fennevio.ia.scim.ftress.policy;

public class Policy {

	private String minLength;
	private String maxLength;
	private String numAlpha;
	private String onlyAlpha;
	private String onlyNum;
	private String numOrAlpha;
	
	public String getMaxLength() {
		return maxLength;
	}
	public String getMinLength() {
		return minLength;
	}
	public String getNumAlpha() {
		return numAlpha;
	}
	public String getNumOrAlpha() {
		return numOrAlpha;
	}
	public String getOnlyAlpha() {
		return onlyAlpha;
	}
	public String getOnlyNum() {
		return onlyNum;
	}
	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}
	public void setMinLength(String minLength) {
		this.minLength = minLength;
	}
	public void setNumAlpha(String numAlpha) {
		this.numAlpha = numAlpha;
	}
	public void setNumOrAlpha(String numOrAlpha) {
		this.numOrAlpha = numOrAlpha;
	}
	public void setOnlyAlpha(String onlyAlpha) {
		this.onlyAlpha = onlyAlpha;
	}
	public void setOnlyNum(String onlyNum) {
		this.onlyNum = onlyNum;
	}
	
}
