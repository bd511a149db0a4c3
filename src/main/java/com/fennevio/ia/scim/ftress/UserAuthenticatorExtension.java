package com.fennevio.ia.scim.ftress;

import java.util.List;

/**
 * Class representing the SCIM2 schemas.
 *
 */
public class UserAuthenticatorExtension
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:UserAuthenticator";
	
	/**
	 * Uses the core SCIM Attribute, not this package's Attribute with its type and read-only flag.
	 */
	private List<com.fennevio.ia.scim.resources.Attribute> authenticators;
	
	/**
	 * No-arg constructor for JAXB; the list starts null.
	 */
	public UserAuthenticatorExtension()
	{
	}
	
	/**
	 * Constructor for SCIM extension
	 * @param authenticators
	 */
	public UserAuthenticatorExtension(List<com.fennevio.ia.scim.resources.Attribute> authenticators)
	{
		this.authenticators = authenticators;
	}

	/**
	 * @return the authenticators
	 */
	public List<com.fennevio.ia.scim.resources.Attribute> getAuthenticators()
	{
		return authenticators;
	}

	/**
	 * @param authenticators the authenticators to set
	 */
	public void setAuthenticators(List<com.fennevio.ia.scim.resources.Attribute> authenticators)
	{
		this.authenticators = authenticators;
	}
}
