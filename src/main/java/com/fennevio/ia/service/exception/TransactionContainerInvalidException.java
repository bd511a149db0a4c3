package com.fennevio.ia.service.exception;

/**
 * Exception indicates that the transaction failed because the container is
 * invalid.
 */
public class TransactionContainerInvalidException
    extends TransactionException
{

    /**
     * Creates an exception with a blank message.
     */
    public TransactionContainerInvalidException()
    {
        // Every constructor reports TransactionContainerInvalid (1001).
        super(errorCode);
    }

    /**
     * Creates an exception with the specified message.
     * 
     * @param message
     *            The exception message.
     */
    public TransactionContainerInvalidException(String message)
    {
        super(errorCode, message);
    }

    /**
     * Creates an exception with the specified message and cause.
     * 
     * @param message
     *            The exception message.
     * @param cause
     *            The exception cause.
     */
    public TransactionContainerInvalidException(String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }

    /**
     * Creates an exception with the specified cause.
     * 
     * @param cause
     *            The exception cause.
     */
    public TransactionContainerInvalidException(Throwable cause)
    {
        // The message comes from cause.toString() when the cause is not null, otherwise it is
        // null.
        super(errorCode, cause);
    }

    /** The error code. */
    private static final ErrorCode errorCode = ErrorCode.TransactionContainerInvalid;
}
