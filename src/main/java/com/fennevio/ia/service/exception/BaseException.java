package com.fennevio.ia.service.exception;

import java.io.IOException;

/** Base class for IA Service exceptions. */
public class BaseException
    extends IOException
{
    /**
     * Extending IOException lets these errors pass through methods that declare IOException. The
     * code is fixed at construction, since there is no setter.
     */
    private ErrorCode errorCode;

    /**
     * Constructor.
     * 
     * @param errorCode
     *            exception type
     */
    public BaseException(ErrorCode errorCode)
    {
        // No message is set, so getMessage returns null.
        this.errorCode = errorCode;
    }

    /**
     * Constructor.
     * 
     * @param errorCode
     *            exception type
     * @param message
     *            error description
     */
    public BaseException(ErrorCode errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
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
    public BaseException(ErrorCode errorCode, String message, Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Constructor.
     * 
     * @param errorCode
     *            exception type
     * @param cause
     *            nested exception
     */
    public BaseException(ErrorCode errorCode, Throwable cause)
    {
        // IOException takes its message from cause.toString() when the cause is not null.
        super(cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode()
    {
        return errorCode;
    }
}
