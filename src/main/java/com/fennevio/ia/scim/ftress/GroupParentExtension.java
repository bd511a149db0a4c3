package com.fennevio.ia.scim.ftress;

/**
 * Class representing the SCIM2 schemas.
 *
 */
public class GroupParentExtension
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:GroupParent";
	
	//Members
	private com.fennevio.ia.scim.resources.Attribute parent;

	/**
	 * Get parent
	 * @return the parent
	 */
	public com.fennevio.ia.scim.resources.Attribute getParent()
	{
		// The parent group, typed as the core SCIM Attribute, not this package's Attribute.
		return parent;
	}

	/**
	 * Set parent
	 * @param parent the parent to set
	 */
	public void setParent(com.fennevio.ia.scim.resources.Attribute parent)
	{
		this.parent = parent;
	}
}
