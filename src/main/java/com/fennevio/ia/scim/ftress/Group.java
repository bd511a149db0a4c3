package com.fennevio.ia.scim.ftress;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * This class represents a fTrust group resource.
 * 
 *  @see Resource
 */
 
@XmlAccessorType(XmlAccessType.FIELD)
public class Group extends com.fennevio.ia.scim.resources.Group
{
	//Members
	private String description;
	/**
	 * Under FIELD access JAXB reads and writes this field directly, bypassing setParent and its
	 * schema upkeep.
	 */
	@XmlAttribute(name=GroupParentExtension.SCHEMA)
	private GroupParentExtension parent;

	/**
	 * Get description
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Get parent
	 * @return the parent
	 */
	public GroupParentExtension getParent()
	{
		return parent;
	}

	/**
	 * Set description
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Set parent
	 * @param parent the parent to set
	 */
	public void setParent(GroupParentExtension parent)
	{
		this.parent = parent;
		// Keeps the schema list in step with the extension, listed only while a parent is set.
		if(parent != null)
		{
			addSchema(GroupParentExtension.SCHEMA);
		}
		else
		{
			removeSchema(GroupParentExtension.SCHEMA);
		}
	}
}
