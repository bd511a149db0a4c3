package com.fennevio.ia.service.exception;

import com.fennevio.ia.service.beans.Parameter;

/**
 * An internal, unmapped exception. This exception class should be thrown only
 * if there is no other class that represents the exception.
 */
public class InternalException
    extends BaseException
{

    /**
     * Creates an exception with a blank message.
     */
    public InternalException()
    {
        // getErrorCode always reports Internal. Only errorReason can be changed later.
        super(errorCode);
    }

    /**
     * Creates an exception with the specified message.
     * 
     * @param message
     *            The exception message.
     */
    public InternalException(String message)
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
    public InternalException(String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }

    /** The error code. */
    private static final ErrorCode errorCode = ErrorCode.Internal;

    /**
     * @return Returns the errorReason.
     */
    public ErrorCode getErrorReason()
    {
        // Defaults to Internal until setErrorReason is called.
        return errorReason;
    }

    /**
     * @return Returns the parameter.
     */
    public Parameter getParameter()
    {
        // Null unless setParameter was called.
        return parameter;
    }

    /**
     * @param errorReason
     *            The errorReason to set.
     */
    public void setErrorReason(ErrorCode errorReason)
    {
        // Changes only the reason, while getErrorCode keeps returning Internal.
        this.errorReason = errorReason;
    }

    /**
     * @param parameter
     *            The parameter to set.
     */
    public void setParameter(Parameter parameter)
    {
        this.parameter = parameter;
    }

    /** The optional error reason */
    private ErrorCode errorReason = InternalException.errorCode;

    /** The parameter for the invalid argument. */
    private Parameter parameter;
}
