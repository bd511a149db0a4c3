package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.resources.Resource;

import java.util.List;

/**
 * This class represents a permission set resource.
 * 
 *  @see Resource
 */
	
public class PermissionSet extends Resource
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:PermissionSet";
	
	//Members
	private String name;
	/**
	 * Free text; nothing here checks it against known resource types.
	 */
	private String resourceType;
	/**
	 * Each item is its own Resource carrying the PermissionSetItem schema.
	 */
	private List<PermissionSetItem> permissionSetItems;
	
	//Constructors
	public PermissionSet()
	{
		// Registers the PermissionSet schema URN with the base class.
		super(SCHEMA);
	}

	//Accessors
	/**
	 * Get the name
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the permission set items
	 * @return the permissionSetItems
	 */
	public List<PermissionSetItem> getPermissionSetItems()
	{
		return permissionSetItems;
	}

	/**
	 * Get the resource type
	 * @return the resourceType
	 */
	public String getResourceType()
	{
		return resourceType;
	}

	//Mutators
	/**
	 * Set the name
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Set the items
	 * @param permissionSetItems the permissionSetItems to set
	 */
	public void setPermissionSetItems(List<PermissionSetItem> permissionSetItems)
	{
		// Stores the given list itself, not a copy.
		this.permissionSetItems = permissionSetItems;
	}
	

	/**
	 * Set the resource type
	 * @param resourceType the resourceType to set
	 */
	public void setResourceType(String resourceType)
	{
		this.resourceType = resourceType;
	}
}
