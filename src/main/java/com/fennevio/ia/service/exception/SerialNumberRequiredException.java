package com.fennevio.ia.service.exception;

/**
 * The application/user password did not contain a serial number and
 * authentication failed.
 */
public class SerialNumberRequiredException 
    extends BaseException
{

    /**
     * Creates a new exception with a blank message.
     */
    public SerialNumberRequiredException()
    {
        // Extends BaseException with SerialNumberRequired (110), so TransactionException handlers
        // do not catch it.
        super(errorCode);
    }

    /**
     * Creates a new exception with the specified message.
     * 
     * @param message
     *            error description
     */
    public SerialNumberRequiredException(String message)
    {
        super(errorCode, message);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     * @param cause
     *            nested exception
     */
    public SerialNumberRequiredException(String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }
    
    /** Error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.SerialNumberRequired;
    
}
