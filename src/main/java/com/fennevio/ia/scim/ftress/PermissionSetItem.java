package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.resources.Resource;

/**
 * This class represents a permission set item resource.
 * 
 *  @see Resource
 */
	
public class PermissionSetItem extends Resource
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:PermissionSetItem";
	
	//Members
	private String parameter;
	
	//Constructors
	public PermissionSetItem()
	{
		// Each item registers its own schema URN, even when nested in a PermissionSet.
		super(SCHEMA);
	}

	//Accessors
	/**
	 * Get the parameter
	 * @return the parameter
	 */
	public String getParameter()
	{
		return parameter;
	}
	
	//Mutators
	/**
	 * Set the parameter
	 * @param parameter the parameter to set
	 */
	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}
}
