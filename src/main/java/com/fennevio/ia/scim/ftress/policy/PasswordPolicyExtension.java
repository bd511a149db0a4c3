/*
 * Groups the password extension of an authenticator policy: a disable threshold and a seeding type
 * as strings, plus a PasswordPolicy and a UsernamePolicy carrying the rule sets.
 * AuthenticatorPolicy.setPassword registers SCHEMA when an instance is attached, while the nested
 * policies may stay null.
 */
package com.fennevio.ia.scim.ftress.policy;

public class PasswordPolicyExtension {
	
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:policy:authenticator:Password";
	
	private String disableThreshold;
	private String seedingType;
	private PasswordPolicy passwordpolicy;
	private UsernamePolicy usernamepolicy;
	
	public String getDisableThreshold() {
		return disableThreshold;
	}
	public PasswordPolicy getPasswordpolicy() {
		return passwordpolicy;
	}
	public String getSeedingType() {
		return seedingType;
	}
	public UsernamePolicy getUsernamepolicy() {
		return usernamepolicy;
	}
	public void setDisableThreshold(String disableThreshold) {
		this.disableThreshold = disableThreshold;
	}
	public void setPasswordpolicy(PasswordPolicy passwordpolicy) {
		this.passwordpolicy = passwordpolicy;
	}
	public void setSeedingType(String seedingType) {
		this.seedingType = seedingType;
	}
	public void setUsernamepolicy(UsernamePolicy usernamepolicy) {
		this.usernamepolicy = usernamepolicy;
	}
	

}
