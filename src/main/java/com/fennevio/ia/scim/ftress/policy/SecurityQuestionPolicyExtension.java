/*
 * Holds the security-question extension of an authenticator policy: a list of PromptEntry items, a
 * promptsRequiredForCreation string and a seeding type. It is registered under SCHEMA by
 * AuthenticatorPolicy.setSecurityQuestion.
 */
package com.fennevio.ia.scim.ftress.policy;

import com.fennevio.ia.scim.ftress.PromptEntry;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionPolicyExtension {

	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:policy:authenticator:SecurityQuestion";
	
	/**
	 * Starts as an empty list, so getPrompts is non-null until setPrompts(null); the getter
	 * returns this live list, so callers can add entries in place.
	 */
	private List<PromptEntry> prompts = new ArrayList<PromptEntry>();
	private String promptsRequiredForCreation = null;
	private String seedingType;
	

	public List<PromptEntry> getPrompts() {
		return prompts;
	}

	public String getPromptsRequiredForCreation() {
		return promptsRequiredForCreation;
	}
	
	
	public String getSeedingType() {
		return seedingType;
	}
	
	public void setPrompts(List<PromptEntry> prompts) {
		this.prompts = prompts;
	}

	public void setPromptsRequiredForCreation(
			String promptsRequiredForCreation) {
		this.promptsRequiredForCreation = promptsRequiredForCreation;
	}
	
	public void setSeedingType(String seedingType) {
		this.seedingType = seedingType;
	}
}
