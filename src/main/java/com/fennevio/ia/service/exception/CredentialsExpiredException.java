package com.fennevio.ia.service.exception;

import java.util.Date;

/**
 * Represents a exception where the user credentials that ought to be used in
 * the transaction have expired.
 */
public class CredentialsExpiredException
    extends TransactionException
{

    // Constructors
    public CredentialsExpiredException()
    {
        super(errorCode);
    }

    /**
     * Creates an exception with the specified expiration and message
     * 
     * @param expiration
     *            The date at which the credential/password has expired
     * @param message
     *            The description of the cause for the exception
     */
    public CredentialsExpiredException(Date expiration, String message)
    {
        super(errorCode, message);
        this.setExpiration(expiration);
    }

    /**
     * @return Returns the expiration.
     */
    public Date getExpiration()
    {
        // Returns a copy, so callers cannot change the stored date. Null stays null.
        return expiration != null ? (Date)expiration.clone() : null;
    }

    /**
     * @param expiration
     *            The expiration value.
     */
    public void setExpiration(Date expiration)
    {
        // Stores a copy, so later changes to the caller's Date do not affect this exception.
        this.expiration = expiration != null ? (Date)expiration.clone() : null;
    }

    /**
     * Static fields are initialized when the class loads, so the constructors above can pass this
     * code to super().
     */
    private static final ErrorCode errorCode = ErrorCode.CredentialsExpired;
    private Date expiration;
}
