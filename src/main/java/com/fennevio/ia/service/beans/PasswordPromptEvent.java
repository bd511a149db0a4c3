/*
 * Event with the fixed id "PasswordPromptEvent" that adds a password initialization flag, an
 * expiry time and a PasswordPolicy to the parameters kept by Event.
 */
package com.fennevio.ia.service.beans;

import com.fennevio.ia.service.protectionpolicy.PasswordPolicy;

import java.util.Date;

/** Event raised to prompt the user for a password. */
public class PasswordPromptEvent extends Event
{

    private boolean passwordInitialization;
    /**
     * Milliseconds since the epoch; getExpiryDate builds a new Date on each call, so changing that
     * Date does not affect this event.
     */
    private long expiryTime;
    private PasswordPolicy passwordPolicy;
    
    public PasswordPromptEvent(Parameter[] parameters, boolean passwordInitialization, long expiryTime, PasswordPolicy passwordPolicy)
    {
        super("PasswordPromptEvent", parameters);
        this.expiryTime = expiryTime;
        this.passwordInitialization = passwordInitialization;
        this.passwordPolicy = passwordPolicy;
    }

    public Date getExpiryDate()
    {
        return new Date(expiryTime);
    }

    public PasswordPolicy getPasswordPolicy()
    {
        return passwordPolicy;
    }

    public boolean isPasswordInitialization()
    {
        return passwordInitialization;
    }
}
