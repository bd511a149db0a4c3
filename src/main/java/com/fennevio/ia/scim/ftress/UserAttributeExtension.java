package com.fennevio.ia.scim.ftress;

import java.util.List;

/**
 * Class representing the SCIM2 schemas.
 *
 */
public class UserAttributeExtension
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:UserAttribute";
	
	private List<Attribute> attributes;
	
	/**
	 * JAXB needs a no-arg constructor; the list then starts null.
	 */
	public UserAttributeExtension()
	{
	}
	
	/**
	 * Constructor for SCIM extension
	 * @param attributes
	 */
	public UserAttributeExtension(List<Attribute> attributes)
	{
		// Keeps the caller's list, not a copy.
		this.attributes = attributes;
	}

	/**
	 * @return the attributes
	 */
	public List<Attribute> getAttributes()
	{
		return attributes;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(List<Attribute> attributes)
	{
		this.attributes = attributes;
	}
}
