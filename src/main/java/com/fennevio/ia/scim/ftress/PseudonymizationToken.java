package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.resources.Resource;

/**
 * Class that represents a pseudonymization token for an attribute value
 * 
 */
public class PseudonymizationToken extends Resource
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:PseudonymizationToken";
	//Members
	private String token;
	private String value;
	/**
	 * ownerId and ownerExtId name the attribute owner by id and by externalId; either may stay
	 * null.
	 */
	private String ownerId;
	private String ownerExtId;
	
	/**
	 * Constructor
	 */
	public PseudonymizationToken()
	{
		// Registers the PseudonymizationToken schema URN with the base class.
		super(SCHEMA);
	}

	/**
	 * Constructor
	 * @param token
	 * @param value
	 */
	public PseudonymizationToken(String token, String value)
	{
		// This constructor leaves both owner ids null; set them separately.
		super(SCHEMA);
		this.token = token;
		this.value = value;
	}

	//Accessors
	/**
	 * Get the externalId of the attribute owner
	 * @return the ownerExtId
	 */
	public String getOwnerExtId()
	{
		return ownerExtId;
	}

	/**
	 * Get id of the attribute owner
	 * @return the ownerId
	 */
	public String getOwnerId()
	{
		return ownerId;
	}

	/**
	 * Get the token
	 * @return the token
	 */
	public String getToken()
	{
		return token;
	}

	/**
	 * Get the attribute value
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}
	
	//Mutators
	/**
	 * Set the ownerExtId
	 * @param ownerExtId the ownerExtId to set
	 */
	public void setOwnerExtId(String ownerExtId)
	{
		this.ownerExtId = ownerExtId;
	}

	/**
	 * Set the ownerId
	 * @param ownerId the ownerId to set
	 */
	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
	}

	/**
	 * Set the token
	 * @param token the token to set
	 */
	public void setToken(String token)
	{
		this.token = token;
	}

	/**
	 * Set the pseudonymized value
	 * @param value the value to set
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
}
