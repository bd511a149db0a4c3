package com.fennevio.ia.service.exception;

/**
 * This exception is generated when users cancel the password entry.
 */
public class PasswordCancelledException
    extends TransactionException
{


    /**
     * Creates a new exception with a blank message.
     */
    public PasswordCancelledException()
    {
        // A TransactionException carrying PasswordCancelled (109). It does not extend
        // AuthenticationException.
        super(errorCode);
    }

    /**
     * Creates an exception with the specified message.
     * 
     * @param message The description of the cause for this exception.
     */
    public PasswordCancelledException(String message)
    {
        super(errorCode, message);
    }

    /** Error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.PasswordCancelled;
}
