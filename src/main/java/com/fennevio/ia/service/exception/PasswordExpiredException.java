package com.fennevio.ia.service.exception;

import java.util.Date;

/**
 * Represents warning that the transaction has failed due to a password
 * expiration error.
 */
public class PasswordExpiredException
    extends InvalidPasswordException
{


    /**
     * Creates an exception with the specified message and expiration date
     * 
     * @param message
     *            The description of the cause for the exception
     * @param expirationTime
     *            The date at which the password has expired
     */
    public PasswordExpiredException(String message, long expirationTime)
    {
        super(ErrorCode.PasswordExpired, message);
        // Milliseconds since the epoch, as taken by new Date(long).
        this.expirationTime = expirationTime;
    }
    
    /**
     * Get the password expiration date.
     * 
     * @return A Date object representing the date and time at which the password
     *  expired.
     */
    public Date getExpirationDate()
    {
        // Returns a new Date on each call, so callers cannot change the stored time.
        return new Date(expirationTime);
    }
    
    /** The date and time in milliseconds at which the password expired. */
    private long expirationTime;
}
