package com.fennevio.ia.scim.ftress;

import java.util.List;

/**
 * Class representing the SCIM2 schemas.
 *
 */
public class UserDeviceExtension
{
	//Constants
	public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:UserDevice";
	
	/**
	 * Core SCIM Attribute entries; the list starts null unless given to the constructor.
	 */
	private List<com.fennevio.ia.scim.resources.Attribute> devices;
	
	public UserDeviceExtension()
	{
		
	}
	
	/**
	 * Constructor for SCIM extension
	 * @param devices
	 */
	public UserDeviceExtension(List<com.fennevio.ia.scim.resources.Attribute> devices)
	{
		// Stores the caller's list, not a copy.
		this.devices = devices;
	}

	/**
	 * @return the devices
	 */
	public List<com.fennevio.ia.scim.resources.Attribute> getDevices()
	{
		return devices;
	}

	/**
	 * @param devices the devices to set
	 */
	public void setDevices(List<com.fennevio.ia.scim.resources.Attribute> devices)
	{
		this.devices = devices;
	}
}
