package com.fennevio.ia.service.exception;

/**
 * Base class for transaction errors encountered when executing operations with
 * a transaction.
 */

public class TransactionException
    extends BaseException
{
    /**
     * Constructor.
     */
    public TransactionException(ErrorCode errorCode)
    {
        // The code is stored as given, so a null code yields a null getErrorCode.
        super(errorCode);
    }

    /**
     * Constructor.
     * 
     * @param errorCode exception type
     * @param message error description
     */
    public TransactionException(ErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Constructor.
     * 
     * @param errorCode
     *            exception type
     * @param message
     *            error description
     * @param cause
     *            nested exception
     */
    public TransactionException(ErrorCode errorCode, String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }

    /**
     * Constructor.
     * 
     * @param errorCode
     *            exception type
     * @param cause
     *            nested exception
     */
    public TransactionException(ErrorCode errorCode, Throwable cause)
    {
        super(errorCode, cause);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     */
    public TransactionException(String message)
    {
        // Without an explicit code, the error code is Internal (0), not a transaction-specific
        // one.
        super(ErrorCode.Internal, message);
    }


    /**
     * Constructor.
     */
    public TransactionException()
    {
        // Same Internal default, with no message either.
        super(ErrorCode.Internal);
    }
}
