package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.resources.Resource;

/**
 * This class represents an organization delegation resource.
 * 
 *  @see Resource
 */
	
public class OrganizationDelegation extends Resource
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:OrganizationDelegation";
	
	//Members
	private String[] delegatedRoles;
	/**
	 * Both arrays are stored and returned as the same instance, so edits through a getter or the
	 * caller's array change this object.
	 */
	private byte[] idProof;
	
	//Constructors
	public OrganizationDelegation()
	{
		// Registers the delegation schema URN with the base class.
		super(SCHEMA);
	}

	//Accessors
	/**
	 * Get the delegated roles
	 * @return the delegatedRoles
	 */
	public String[] getDelegatedRoles()
	{
		return delegatedRoles;
	}
	
	/**
	 * Get the identity proof
	 * @return the idProof
	 */
	public byte[] getIdProof()
	{
		return idProof;
	}
	
	//Mutators
	/**
	 * Set the delegation roles
	 * @param delegatedRoles the delegatedRoles to set
	 */
	public void setDelegatedRoles(String[] delegatedRoles)
	{
		this.delegatedRoles = delegatedRoles;
	}
	
	/**
	 * Set the identity proof
	 * @param idProof the idProof to set
	 */
	public void setIdProof(byte[] idProof)
	{
		this.idProof = idProof;
	}
}
