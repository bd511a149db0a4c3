/*
 * Holds the credential extension of an authenticator policy: a disable threshold, a challenge type
 * and an array of valid credential policies, all strings. AuthenticatorPolicy.setCredential
 * registers SCHEMA when an instance is attached.
 */
package com.fennevio.ia.scim.ftress.policy;

public class CredentialPolicyExtension {

	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:policy:authenticator:Credential";
	
	private String disableThreshold;
	private String challengeType;
	private String[] validCredentialPolicies;


	public String getChallengeType() {
		return challengeType;
	}

	public String getDisableThreshold() {
		return disableThreshold;
	}
	
	public String[] getValidCredentialPolicies() {
		return validCredentialPolicies;
	}

	public void setChallengeType(String challengeType) {
		this.challengeType = challengeType;	
	}
	
	public void setDisableThreshold(String disableThreshold) {
		this.disableThreshold = disableThreshold;		
	}
	
	public void setValidCredentialPolicies(String[] valueCredentialPolicies) {
		this.validCredentialPolicies = valueCredentialPolicies;		
	}
}
