package com.fennevio.ia.service.exception;

import java.util.Date;

/**
 * This exception represents the transaction expiration error where the
 * operation cannot be performed because the transaction has expired.
 */
public class TransactionExpiredException
    extends TransactionException
{


    // Constructors
    public TransactionExpiredException()
    {
        super(errorCode);
    }

    /**
     * Creates an exception with the specified expiration and message
     * 
     * @param expiration
     *            The date at which the transaction has expired
     * @param message
     *            The message
     */
    public TransactionExpiredException(Date expiration, String message)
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
     * Static, so it is already set when the constructors pass it to super().
     */
    private static final ErrorCode errorCode = ErrorCode.TransactionExpired;

    private Date expiration;
}
