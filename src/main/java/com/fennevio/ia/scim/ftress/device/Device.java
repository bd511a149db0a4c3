/*
 * Models a device as a Resource built with the Device schema URN and bound to XML through its
 * fields. setAction keeps the Action extension URN in step with the action field: a non-null
 * action adds it and null removes it. Child devices are held as a list of Attribute references.
 * The other setters store their value with no checks.
 */
package com.fennevio.ia.scim.ftress.device;

import com.fennevio.ia.scim.ftress.Action;
import com.fennevio.ia.scim.ftress.Status;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Device extends com.fennevio.ia.scim.resources.Resource {

    public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:Device";

    // owner of the device.
    private com.fennevio.ia.scim.resources.Attribute owner;

    private String friendlyName;

    /**
     * Null until setChildren is called; getChildren returns the stored list itself, so a caller's
     * changes to it show in this device.
     */
    private List<com.fennevio.ia.scim.resources.Attribute> children;

    private String type;

    /**
     * This attribute name must match the URN that setAction adds and removes.
     */
    @XmlAttribute(name = "urn:hid:scim:api:idp:2.0:Action")
    private Action action;

    private Status status;

    public Device() {

        super(SCHEMA);
	}

	public Action getAction() {

		return this.action;
	}

	public List<com.fennevio.ia.scim.resources.Attribute> getChildren() {

		return this.children;
	}

	public String getFriendlyName() {

		return this.friendlyName;
	}

	public com.fennevio.ia.scim.resources.Attribute getOwner() {

		return this.owner;
	}

	public Status getStatus() {

		return this.status;
	}

	public String getType() {

		return this.type;
	}

    /**
     * Assigns the field before updating the schema list, as Authenticator.setAction does; JAXB
     * field access bypasses this method.
     */
    public void setAction(Action action) {

        this.action = action;

        if (action != null) {

            addSchema("urn:hid:scim:api:idp:2.0:Action");
        }

        else {

            removeSchema("urn:hid:scim:api:idp:2.0:Action");
        }
    }

    public void setChildren(List<com.fennevio.ia.scim.resources.Attribute> children) {

        this.children = children;
    }

    public void setFriendlyName(String friendlyName) {

        this.friendlyName = friendlyName;
    }

    public void setOwner(com.fennevio.ia.scim.resources.Attribute owner) {

        this.owner = owner;
    }

    public void setStatus(Status status) {

        this.status = status;
    }

    public void setType(String type) {

        this.type = type;
    }
}
