package com.fennevio.ia.service.exception;

import java.util.Date;

/**
 * Represents a warning that the transaction has failed due to a password
 * not yet updatable error.
 */
public class PasswordNotYetUpdatableException
    extends TransactionException
{

    /**
     * Creates an exception with the specified message and date a password can be updated.
     * 
     * @param message
     *            The description of the cause for the exception
     * @param changeAllowedTime
     *            The date at which the password can be updated
     */
    public PasswordNotYetUpdatableException(String message, long changeAllowedTime)
    {
        super(ErrorCode.PasswordNotYetUpdatable, message);
        // Milliseconds since the epoch, as taken by new Date(long).
        this.changeAllowedTime = changeAllowedTime;
    }
    
    /**
     * Returns the date and time at which a password can be changed.
     * 
     * @return Returns the date and time at which a password can be changed.
     */
    public Date getChangeAllowedDate()
    {
        // Returns a new Date on each call, so callers cannot change the stored time.
        return new Date(changeAllowedTime);
    }
    
    /** The date at which the password can be changed. */
    private long changeAllowedTime;
}
