/*
 * Models an authenticator policy as a SCIM resource: a flat set of core settings held as strings,
 * plus up to three optional extension objects for credential, password and security-question
 * rules. The constructor hands the core schema URN to Resource. Each extension setter then calls
 * addSchema or removeSchema with that extension's URN, so the declared schemas follow which
 * extensions are attached. Every other member is a plain get/set with no parsing, defaults or
 * validation, so timeouts, thresholds and day counts stay raw strings.
 */
package com.fennevio.ia.scim.ftress.policy;

import com.fennevio.ia.scim.resources.Attribute;
import com.fennevio.ia.scim.resources.Resource;

import javax.xml.bind.annotation.XmlAttribute;

public class AuthenticatorPolicy extends Resource{
	/**
	 * Core schema URN, passed to the Resource constructor; each extension class keeps its own URN
	 * in its own SCHEMA constant.
	 */
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:policy:Authenticator";

	private String name;
	private String adapterCode;
	private String adapterCodeParameters;
	private String managerAdapterCode;
	private String managerAdapterCodeParameters;

	/**
	 * The only array-typed core setting; the setter stores the caller's array itself and the
	 * getter returns that same array, so later changes by the caller show through the getter.
	 */
	private String[] validChannelCodes;
	private String requiredAuthentication;
	private String onlyIndirect;

	private String allowExpiredReset;
	private String sessionTimeout;
	private String sessionValidPeriod;
	private String failureDisplay;

	private String defaultValidDaysEdit;
	private String defaultValidDaysAdd;
	private String defaultExpiryThreshold;

	private String challengeDisableThreshold;
	private String challengeTimeoutPeriod;
	private String numberOfSeeds;

	/**
	 * These two settings are Attribute values, unlike the other core settings, which are all
	 * strings.
	 */
	private Attribute baseAuthenticatorPolicy;
	private Attribute directAuthenticatorPolicy;
	private String notes;

	/**
	 * The annotation names each extension after its own schema URN, the same string its setter
	 * passes to addSchema, so the property name and the registered schema match.
	 */
	@XmlAttribute(name = CredentialPolicyExtension.SCHEMA)
	private CredentialPolicyExtension credential;

	@XmlAttribute(name = PasswordPolicyExtension.SCHEMA)
	private PasswordPolicyExtension password;

	@XmlAttribute(name = SecurityQuestionPolicyExtension.SCHEMA)
	private SecurityQuestionPolicyExtension securityQuestion;

	/**
	 * Passes SCHEMA up as the core schema; this class adds no extension schema until an extension
	 * setter is called with a non-null value.
	 */
	public AuthenticatorPolicy() {
		super(SCHEMA);
	}

	public String getAdapterCode() {
		return adapterCode;
	}

	public String getAdapterCodeParameters() {
		return adapterCodeParameters;
	}

	public String getAllowExpiredReset() {
		return allowExpiredReset;
	}

	public Attribute getBaseAuthenticatorPolicy() {
		return baseAuthenticatorPolicy;
	}

	public String getChallengeDisableThreshold() {
		return challengeDisableThreshold;
	}

	public String getChallengeTimeoutPeriod() {
		return challengeTimeoutPeriod;
	}

	public CredentialPolicyExtension getCredential() {
		return credential;
	}

	public String getDefaultExpiryThreshold() {
		return defaultExpiryThreshold;
	}

	public String getDefaultValidDaysAdd() {
		return defaultValidDaysAdd;
	}

	public String getDefaultValidDaysEdit() {
		return defaultValidDaysEdit;
	}

	public Attribute getDirectAuthenticatorPolicy() {
		return directAuthenticatorPolicy;
	}

	public String getFailureDisplay() {
		return failureDisplay;
	}

	public String getManagerAdapterCode() {
		return managerAdapterCode;
	}

	public String getManagerAdapterCodeParameters() {
		return managerAdapterCodeParameters;
	}

	public String getName() {
		return name;
	}

	public String getNotes() {
		return notes;
	}

	public String getNumberOfSeeds() {
		return numberOfSeeds;
	}

	public String getOnlyIndirect() {
		return onlyIndirect;
	}

	public PasswordPolicyExtension getPassword() {
		return password;
	}

	public String getRequiredAuthentication() {
		return requiredAuthentication;
	}

	public SecurityQuestionPolicyExtension getSecurityQuestion() {
		return securityQuestion;
	}

	public String getSessionTimeout() {
		return sessionTimeout;
	}

	public String getSessionValidPeriod() {
		return sessionValidPeriod;
	}

	public String[] getValidChannelCodes() {
		return validChannelCodes;
	}

	public void setAdapterCode(String adapterCode) {
		this.adapterCode = adapterCode;
	}

	public void setAdapterCodeParameters(String adapterCodeParameters) {
		this.adapterCodeParameters = adapterCodeParameters;
	}

	public void setAllowExpiredReset(String allowExpiredReset) {
		this.allowExpiredReset = allowExpiredReset;
	}

	public void setBaseAuthenticatorPolicy(Attribute baseAuthenticatorPolicy) {
		this.baseAuthenticatorPolicy = baseAuthenticatorPolicy;
	}

	public void setChallengeDisableThreshold(String challengeDisableThreshold) {
		this.challengeDisableThreshold = challengeDisableThreshold;
	}

	public void setChallengeTimeoutPeriod(String challengeTimeoutPeriod) {
		this.challengeTimeoutPeriod = challengeTimeoutPeriod;
	}

	/**
	 * Assigns the field first, then syncs the schemas: a non-null value calls addSchema with the
	 * credential URN and null calls removeSchema. Assigning the field any other way leaves the
	 * schema list unchanged.
	 */
	public void setCredential(CredentialPolicyExtension credential) {
		this.credential = credential;		
		if (credential != null)
			addSchema(CredentialPolicyExtension.SCHEMA);
		else
			removeSchema(CredentialPolicyExtension.SCHEMA);
	}

	public void setDefaultExpiryThreshold(String defaultExpiryThreshold) {
		this.defaultExpiryThreshold = defaultExpiryThreshold;
	}

	public void setDefaultValidDaysAdd(String defaultValidDaysAdd) {
		this.defaultValidDaysAdd = defaultValidDaysAdd;
	}

	public void setDefaultValidDaysEdit(String defaultValidDaysEdit) {
		this.defaultValidDaysEdit = defaultValidDaysEdit;
	}

	public void setDirectAuthenticatorPolicy(Attribute directAuthenticatorPolicy) {
		this.directAuthenticatorPolicy = directAuthenticatorPolicy;
	}

	public void setFailureDisplay(String failureDisplay) {
		this.failureDisplay = failureDisplay;
	}

	public void setManagerAdapterCode(String managerAdapterCode) {
		this.managerAdapterCode = managerAdapterCode;
	}

	public void setManagerAdapterCodeParameters(String managerAdapterCodeParameters) {
		this.managerAdapterCodeParameters = managerAdapterCodeParameters;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setNumberOfSeeds(String numberOfSeeds) {
		this.numberOfSeeds = numberOfSeeds;
	}

	public void setOnlyIndirect(String onlyIndirect) {
		this.onlyIndirect = onlyIndirect;
	}

	/**
	 * Same pattern as setCredential for the password extension; each non-null call invokes
	 * addSchema again, so how a repeated URN is handled rests on Resource.
	 */
	public void setPassword(PasswordPolicyExtension password) {
		this.password = password;
		if (password != null)
			addSchema(PasswordPolicyExtension.SCHEMA);
		else
			removeSchema(PasswordPolicyExtension.SCHEMA);
	}

	public void setRequiredAuthentication(String requiredAuthentication) {
		this.requiredAuthentication = requiredAuthentication;
	}

	/**
	 * Same add-or-remove pattern for the security-question extension; passing null clears both the
	 * field and that extension's schema.
	 */
	public void setSecurityQuestion(SecurityQuestionPolicyExtension securityQuestion) {
		this.securityQuestion = securityQuestion;
		if (securityQuestion != null)
			addSchema(SecurityQuestionPolicyExtension.SCHEMA);
		else
			removeSchema(SecurityQuestionPolicyExtension.SCHEMA);

	}

	public void setSessionTimeout(String sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public void setSessionValidPeriod(String sessionValidPeriod) {
		this.sessionValidPeriod = sessionValidPeriod;
	}

	/**
	 * Stores the reference without copying, so the caller and this object share one array.
	 */
	public void setValidChannelCodes(String[] validChannelCodes) {
		this.validChannelCodes = validChannelCodes;
	}

}
