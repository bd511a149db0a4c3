package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.resources.Resource;

import java.util.List;

/**
 * Class repesenting a Credential resource. 
 */
public class Credential extends Resource
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:Credential";
	
	//Members
	private List<Attribute> attributes;
	/**
	 * Fully qualified because this package's own Attribute class would otherwise shadow it.
	 */
	private com.fennevio.ia.scim.resources.Attribute owner;
	/**
	 * A count held as text; nothing here parses or checks it.
	 */
	private String totalUsed;
	private String type;
	private Status status;
	/**
	 * Held as a plain String and returned by getSecret exactly as set.
	 */
	private String secret;
	
	/**
	 * Constructor.
	 */
	public Credential()
	{
		// Registers the Credential schema URN with the base class.
		super(SCHEMA);
	}

	/**
	 * Get the attributes
	 * @return the attributes
	 */
	public List<Attribute> getAttributes()
	{
		return attributes;
	}

	/**
	 * Get the owner
	 * @return the owner
	 */
	public com.fennevio.ia.scim.resources.Attribute getOwner()
	{
		return owner;
	}
	
	/**
	 * Get the secret
	 * @return the secret
	 */
	public String getSecret()
	{
		return secret;
	}
	
	/**
	 * Get the status
	 * @return the status
	 */
	public Status getStatus()
	{
		return status;
	}
	
	/**
	 * Get the totalUsed
	 * @return the totalUsed
	 */
	public String getTotalUsed()
	{
		return totalUsed;
	}
	
	/**
	 * Get the type
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Set the attributes
	 * @param credentials the Attributes to set
	 */
	public void setAttributes(List<Attribute> credentials)
	{
		// Stores the given list itself, not a copy.
		this.attributes = credentials;
	}

	/**
	 * Set the owner
	 * @param owner the owner to set
	 */
	public void setOwner(com.fennevio.ia.scim.resources.Attribute owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Set the secret
	 * @param secret the secret to set
	 */
	public void setSecret(String secret)
	{
		this.secret = secret;
	}
	
	/**
	 * Set the status
	 * @param status the status to set
	 */
	public void setStatus(Status status)
	{
		this.status = status;
	}
	
	/**
	 * Set the totalUsed 
	 * @param totalUsed the totalUsed to set
	 */
	public void setTotalUsed(String totalUsed)
	{
		this.totalUsed = totalUsed;
	}
	
	/**
	 * Set the type
	 * @param type the type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}
}
