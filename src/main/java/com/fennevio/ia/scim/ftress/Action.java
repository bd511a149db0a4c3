package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.resources.Resource;

import java.util.List;

/**
 * This class represents a system action resource.
 * @see Resource
 */

public class Action extends Resource
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:Action";
	
	//Members
	private String action;
	/**
	 * Stored as passed, so this object and the caller share one list.
	 */
	private List<Attribute> attributes;
	
	//Constructors
	public Action()
	{
		// Registers this resource's schema URN with the base class.
		super(SCHEMA);
	}

	//ACCESSORS
	public String getAction()
	{
		return action;
	}
	
	public List<Attribute> getAttributes()
	{
		return attributes;
	}
	

	//MUTATORS
	public void setAction(String action)
	{
		this.action = action;
	}

	public void setAttributes(List<Attribute> attributes)
	{
		this.attributes = attributes;
	}
}
