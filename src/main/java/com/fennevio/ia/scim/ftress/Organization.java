package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.resources.Resource;

import java.util.List;

/**
 * This class represents an IdP organization resource.
 * 
 *  @see Resource
 */
public class Organization extends Resource
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:Organization";
	
	//Members
	private OrganizationDelegation organizationDelegation;
	/**
	 * Held as plain text.
	 */
	private String initialPassword;
	private String type;
	/**
	 * Uses this package's Attribute, which carries a value type and a read-only flag.
	 */
	private List<Attribute> publicAttributes;
	
	//Constructors
	public Organization()
	{
		// Registers the Organization schema URN with the base class.
		super(SCHEMA);
	}

	//Accessors
	/**
	 * Get the Initial password
	 * @return the initialPassword
	 */
	public String getInitialPassword()
	{
		return initialPassword;
	}

	/**
	 * Get the OrganizationDelegation
	 * @return the organizationDelegation
	 */
	public OrganizationDelegation getOrganizationDelegation()
	{
		return organizationDelegation;
	}
	
	/**
	 * Get the public attributes
	 * @return the publicAttributes
	 */
	public List<Attribute> getPublicAttributes()
	{
		return publicAttributes;
	}

	/**
	 * Get the organization type
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	//Mutators
	/**
	 * Set the initialPassword
	 * @param initialPassword the Initial password
	 */
	public void setInitialPassword(String initialPassword)
	{
		this.initialPassword = initialPassword;
	}

	/**
	 * Set the organizationDelegation
	 * @param organizationDelegation the Organization delegation
	 */
	public void setOrganizationDelegation(OrganizationDelegation organizationDelegation)
	{
		// The delegation is a separate Resource with its own schema; nothing links it back here.
		this.organizationDelegation = organizationDelegation;
	}
	
	/**
	 * Set the publicAttributes
	 * @param publicAttributes the list of attributes which can be read by regular users.
	 */
	public void setPublicAttributes(List<Attribute> publicAttributes)
	{
		// Stores the given list itself, so later changes by the caller show through.
		this.publicAttributes = publicAttributes;
	}

	/**
	 * Set the type
	 * @param type the Organization type
	 */
	public void setType(String type)
	{
		this.type = type;
	}
}
