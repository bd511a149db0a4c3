package com.fennevio.ia.service.exception;

/**
 * Exception thrown when the credentials that ought to be used in the
 * transaction exist but have been lost.
 */
public class LostCredentialsException
    extends BaseException
{
    /**
     * Constructor.
     */
    public LostCredentialsException()
    {
        // Extends BaseException, not TransactionException, although its code 106 sits in the
        // authentication range, so AuthenticationException handlers do not catch it.
        super(errorCode);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     */
    public LostCredentialsException(String message)
    {
        super(errorCode, message);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            The description of the error cause
     * @param cause
     *            The nested exception
     */
    public LostCredentialsException(String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }

    /** Constructor. */
    public LostCredentialsException(Throwable cause)
    {
        // The message comes from cause.toString() when the cause is not null.
        super(errorCode, cause);
    }

    /** Error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.LostCredentials;
}
