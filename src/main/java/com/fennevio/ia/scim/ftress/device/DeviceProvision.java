/*
 * Models a provisioning request for a device type as a Resource built with the Provision schema
 * URN. Unlike Device, it has no XmlAccessorType annotation and no action extension, and none of
 * its setters touches the schema list. Each setter stores its value as given, and each getter
 * returns the stored reference.
 */
package com.fennevio.ia.scim.ftress.device;

import com.fennevio.ia.scim.ftress.Status;

import java.util.List;

/**
Provisioning resource of a device type.
*/
public class DeviceProvision extends com.fennevio.ia.scim.resources.Resource {

    public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:Provision";

    // Specific device type.
    private String deviceType;

    /**
     * Uses the ftress Attribute type, which is a different class from the resources Attribute used
     * for owner; the list is null until setAttributes is called.
     */
    private List<com.fennevio.ia.scim.ftress.Attribute> attributes;

	private String description;

    // owner of the device.
    private com.fennevio.ia.scim.resources.Attribute owner;

    /**
     * Same Status type that Device and Authenticator use.
     */
    private Status status;

    public DeviceProvision() {

        super(SCHEMA);
    }

    public List<com.fennevio.ia.scim.ftress.Attribute> getAttributes() {

        return this.attributes;
    }

	public String getDescription() {

		return this.description;
	}

    public String getDeviceType() {

        return this.deviceType;
    }

    /**
        The owner of the device.
    */
    public com.fennevio.ia.scim.resources.Attribute getOwner() {

        return this.owner;
    }

    /**
        The status of the provision.
    */
    public Status getStatus() {

        return this.status;
    }

    public void setAttributes(List<com.fennevio.ia.scim.ftress.Attribute> attributes) {

        this.attributes = attributes;
    }

	public void setDescription(String description) {

		this.description = description;
	}

    public void setDeviceType(String deviceType) {

        this.deviceType = deviceType;
    }

    public void setOwner(com.fennevio.ia.scim.resources.Attribute owner) {

        this.owner = owner;
    }

    public void setStatus(Status status) {

        this.status = status;
    }
}
