package com.fennevio.ia.service.exception;

/**
 * A class that represents an exception that occurred remotely.
 */
public class RemoteException
    extends BaseException
{

    /**
     * Constructor.
     * 
     * @param errorCode
     *            The error code of the exception.
     * @param message
     *            The exception message.
     * @param detail
     *            The cause of the exception.
     */
    public RemoteException(ErrorCode errorCode, String message, Throwable detail)
    {
        super(errorCode, message);
        // Sets Throwable's own cause to null, after which any further initCause call throws
        // IllegalStateException. The cause is kept in detail instead.
        initCause(null);
        // getMessage appends detail. For example, message "failed" with detail IOException("x")
        // gives "failed; nested exception is:", a newline, a tab, then "java.io.IOException: x".
        this.detail = detail;
    }

    /** Constructor. */
    public RemoteException()
    {
        super(ErrorCode.Remote);
        initCause(null);
    }

    /**
     * Constructor.
     * 
     * @param errorCode
     *            The error code of the exception.
     * @param message
     *            The exception message.
     */
    public RemoteException(ErrorCode errorCode, String message)
    {
        super(errorCode, message);
        initCause(null);
    }

    /** Constructor. */
    public RemoteException(ErrorCode errorCode)
    {
        super(errorCode);
        initCause(null);
    }

    /** Constructor. */
    public RemoteException(String message)
    {
        super(ErrorCode.Remote, message);
        initCause(null);
    }

    /**
     * Constructor.
     * 
     * @param message
     * @param cause
     */
    public RemoteException(String message, Throwable cause)
    {
        super(ErrorCode.Remote, message, cause);
        initCause(null);
        this.detail = cause;
    }

    /**
     * Returns the detailed error cause.
     * 
     * @return The error cause, or <code>null</code> if the cause is not set.
     */
    public Throwable getCause()
    {
        // Overrides Throwable's cause, so printStackTrace and cause chains follow detail.
        return detail;
    }

    /**
     * @return Returns the combined message from the exception and the detail.
     */
    public String getMessage()
    {
        // Check simple cases
        if (detail == null)
            return super.getMessage();

        // Combine message and cause
        return super.getMessage() + "; nested exception is: \n\t" + detail.toString();
    }

    // The nested exception
    public Throwable detail;
}
