/*
 * Models an authenticator as a Resource built with the Authenticator schema URN and bound to XML
 * through its fields. The action, password and security question fields each pair with a setter
 * that updates the resource's schema list right after storing the value. The other setters only
 * store their value. Getters return the stored references as they are, so a caller that changes a
 * returned extension or statistics object changes this authenticator.
 */
package com.fennevio.ia.scim.ftress.auth;

import com.fennevio.ia.scim.ftress.Action;
import com.fennevio.ia.scim.ftress.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
Authenticator resource. The Password, Security Question and Action extensions
add or remove their schema when they are set or cleared.
*/
@XmlAccessorType(XmlAccessType.FIELD)
public class Authenticator extends com.fennevio.ia.scim.resources.Resource {

    /**
     * The constructor hands this URN to the base Resource, so each new Authenticator starts with
     * it before any extension schema is added.
     */
    public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:Authenticator";

    private Statistics statistics;

    // owner of the authenticator.
    private com.fennevio.ia.scim.resources.Attribute owner;

    /**
     * This attribute name is the same URN that setSecurityQuestion adds and removes, and it
     * matches SecurityQuestionExtension.SCHEMA, so all three must change together.
     */
    @XmlAttribute(name = "urn:hid:scim:api:idp:2.0:SecurityQuestion")
    private SecurityQuestionExtension securityQuestion;

    /**
     * Same URN as PasswordExtension.SCHEMA and the literal in setPassword; keep them in step.
     */
    @XmlAttribute(name = "urn:hid:scim:api:idp:2.0:Password")
    private PasswordExtension password;

    private String activationCode;

    private com.fennevio.ia.scim.resources.Attribute policy;

    private Status status;

    /**
     * Same URN as the literal in setAction, which adds it for a non-null action and removes it for
     * null.
     */
    @XmlAttribute(name = "urn:hid:scim:api:idp:2.0:Action")
    private Action action;

    /**
     * Only the core schema is set here; every extension URN joins later through its setter.
     */
    public Authenticator() {

        super(SCHEMA);
    }

    public Action getAction() {

        return this.action;
    }

    public String getActivationCode() {

        return this.activationCode;
    }

    /**
        The owner of the authenticator.
    */
    public com.fennevio.ia.scim.resources.Attribute getOwner() {

        return this.owner;
    }

    /**
        The Password extension of this authenticator.
    */
    public PasswordExtension getPassword() {

        return this.password;
    }

    /**
        The policy of this authenticator.
    */
    public com.fennevio.ia.scim.resources.Attribute getPolicy() {

        return this.policy;
    }

    /**
        The Security Question extension of this authenticator.
    */
    public SecurityQuestionExtension getSecurityQuestion() {

        return this.securityQuestion;
    }

    public Statistics getStatistics() {

        return this.statistics;
    }

    /**
        The status of this authenticator.
    */
    public Status getStatus() {

        return this.status;
    }

    /**
     * The field is assigned first, then the schema is added or removed, so after setAction(a)
     * followed by setAction(null) the Action URN has been removed again. JAXB field access writes
     * this field directly, so unmarshalling does not run this bookkeeping.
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

    public void setActivationCode(String activationCode) {

        this.activationCode = activationCode;
    }

    public void setOwner(com.fennevio.ia.scim.resources.Attribute owner) {

        this.owner = owner;
    }

    /**
     * A null password removes the Password URN, so clearing the extension also drops its schema.
     */
    public void setPassword(PasswordExtension password) {

        this.password = password;

        if (password != null) {

            addSchema("urn:hid:scim:api:idp:2.0:Password");
        }

        else {

            removeSchema("urn:hid:scim:api:idp:2.0:Password");
        }
    }

    public void setPolicy(com.fennevio.ia.scim.resources.Attribute policy) {

        this.policy = policy;
    }

    /**
     * Same pattern as setPassword, keyed on the Security Question URN.
     */
    public void setSecurityQuestion(SecurityQuestionExtension securityQuestion) {

        this.securityQuestion = securityQuestion;

        if (securityQuestion != null) {

            addSchema("urn:hid:scim:api:idp:2.0:SecurityQuestion");
        }

        else {

            removeSchema("urn:hid:scim:api:idp:2.0:SecurityQuestion");
        }
    }

    public void setStatistics(Statistics statistics) {

        this.statistics = statistics;
    }

    public void setStatus(Status status) {

        this.status = status;
    }
}
