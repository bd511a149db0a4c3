package com.fennevio.ia.service.exception;

/**
 * Represents a warning that the transaction has failed due to a bad password
 * error.
 */
public class InvalidPasswordException
    extends TransactionException
{

    /**
     * Creates an exception with a blank message.
     */
    public InvalidPasswordException()
    {
        // Reports InvalidPassword (101).
        super(ErrorCode.InvalidPassword);
    }

    /**
     * Creates an exception with the specified message.
     * 
     * @param message
     *            The description of the cause for the exception
     */
    public InvalidPasswordException(String message)
    {
        super(ErrorCode.InvalidPassword, message);
    }
    
    /**
     * Creates an exception with the specified error code and message.
     * 
     * @param errorCode
     *            The error code of the exception.
     * @param message
     *            The exception message.
     */
    public InvalidPasswordException(ErrorCode errorCode, String message)
    {
        // getErrorCode returns the given code, so catching this class alone does not imply
        // InvalidPassword.
        super(errorCode, message);
    }
}
