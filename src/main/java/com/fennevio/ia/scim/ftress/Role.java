package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.resources.Resource;

/**
 * This class represents a system Role resource.
 * @see Resource
 */

public class Role extends Resource
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:Role";
	
	//Members
	private String name;
	private String description;
	
	//Constructors
	public Role()
	{
		// Registers the Role schema URN with the base class; name and description start null.
		super(SCHEMA);
	}

	//ACCESSORS
	public String getDescription()
	{
		return description;
	}

	public String getName()
	{
		return name;
	}

	//MUTATORS
	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
