package com.fennevio.ia.service.exception;

import com.fennevio.ia.service.beans.Parameter;

/**
 * Represents exceptions raised for invalid parameters.
 */
public class InvalidParameterException
    extends BaseException
{

    /**
     * Creates a new exception with a blank message.
     */
    public InvalidParameterException()
    {
        // Leaves both the parameter and the message null.
        super(errorCode);
    }

    /**
     * Creates a new exception with the specified parameter and message.
     * 
     * @param parameter
     *            The invalid parameter
     * @param message
     *            The exception message
     */
    public InvalidParameterException(Parameter parameter, String message)
    {
        super(errorCode, message);
        // Stored by reference. The parameter's toString includes its value characters.
        this.parameter = parameter;
    }

    /**
     * @return Returns the invalid parameter that caused the exception.
     */
    public Parameter getParameter()
    {
        return parameter;
    }

    /** Error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.InvalidArgument;

    /** The invalid parameter that caused the exception. */
    private Parameter parameter;
}
