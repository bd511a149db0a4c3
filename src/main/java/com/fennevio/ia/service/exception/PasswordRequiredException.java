package com.fennevio.ia.service.exception;

/**
 * Exception indicating that the password was omitted from the transaction context.
 */
public class PasswordRequiredException
    extends TransactionException
{

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     */
    public PasswordRequiredException(String message)
    {
        // Reports PasswordRequired (105). This is a TransactionException, not an
        // AuthenticationException.
        super(errorCode, message);
    }

    // Constructors
    public PasswordRequiredException()
    {
        super(errorCode);
    }

    /** Reserved error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.PasswordRequired;
}
