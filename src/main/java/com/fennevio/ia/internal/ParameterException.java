package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.BaseException;
import com.fennevio.ia.service.exception.ErrorCode;

/**
 * Exception for an invalid argument, referring to the parameter concerned.
 */
public class ParameterException extends BaseException {

    /**
     * Every instance carries the invalid-argument error code, whichever constructor is used.
     */
    private static final ErrorCode ERROR_CODE = ErrorCode.InvalidArgument;

    /**
     * Parameter, to which the exception details refer.
     */
    private Parameter parameter;

    /**
     * Empty constructor
     */
    public ParameterException() {
        // The parameter stays null here, so getParameter can return null.
        super(ERROR_CODE);
    }

    /**
     * Constructor without a parameter reference.
     *
     * @param errorMessage
     *            error message
     */
    public ParameterException(String errorMessage) {
        super(ERROR_CODE, errorMessage);
    }

    /**
     * Constructor
     *
     * @param parameter
     *            parameter, to which the exception details refer
     * @param errorMessage
     *            error message
     */
    public ParameterException(Parameter parameter, String errorMessage) {
        super(ERROR_CODE, errorMessage);
        this.parameter = parameter;
    }

    /**
     * Returns parameter, to which the exception details refer.
     *
     * @return parameter, to which the exception details refer
     */
    public final Parameter getParameter() {
        return this.parameter;
    }
}
