package com.fennevio.ia.scim.ftress;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * This class represents a fTrust user resource.
 * 
 *  @see Resource
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class User extends com.fennevio.ia.scim.resources.User
{
	//Members
	@XmlAttribute(name = UserAuthenticatorExtension.SCHEMA)
	private UserAuthenticatorExtension authenticators;
	/**
	 * Under FIELD access JAXB fills these fields directly, skipping the setters, so unmarshalling
	 * does not update the schema list.
	 */
	@XmlAttribute(name = UserDeviceExtension.SCHEMA)
	private UserDeviceExtension devices;
	@XmlAttribute(name = UserAttributeExtension.SCHEMA)
	private UserAttributeExtension attributes;

	public UserAttributeExtension getAttributes()
	{
		return attributes;
	}

	/**
	 * Get authenticators
	 * @return the authenticators
	 */
	public UserAuthenticatorExtension getAuthenticators()
	{
		return authenticators;
	}

	/**
	 * Get devices
	 * @return the devices
	 */
	public UserDeviceExtension getDevices()
	{
		return devices;
	}

	public void setAttributes(UserAttributeExtension attributes)
	{
		this.attributes = attributes;
		// Each setter keeps the schema list in step: an extension URN is listed only while its
		// value is non-null.
		if(attributes != null)
		{
			addSchema(UserAttributeExtension.SCHEMA);
		}
		else
		{
			removeSchema(UserAttributeExtension.SCHEMA);
		}
	}
	
	/**
	 * Set authenticators
	 * @param authenticators the authenticators to set
	 */
	public void setAuthenticators(UserAuthenticatorExtension authenticators)
	{
		this.authenticators = authenticators;
		if(authenticators != null)
		{
			addSchema(UserAuthenticatorExtension.SCHEMA);
		}
		else
		{
			removeSchema(UserAuthenticatorExtension.SCHEMA);
		}
	}

	/**
	 * Set devices
	 * @param devices the devices to set
	 */
	public void setDevices(UserDeviceExtension devices)
	{
		this.devices = devices;
		if(devices != null)
		{
			addSchema(UserDeviceExtension.SCHEMA);
		}
		else
		{
			removeSchema(UserDeviceExtension.SCHEMA);
		}
	}
}
