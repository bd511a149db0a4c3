package com.fennevio.ia.service.exception;

/**
 * Exception that represents an invalid challenge
 */
public class InvalidChallengeException
    extends Exception
{
    /**
     * The class extends Exception rather than BaseException, so it is checked, is not an
     * IOException, and carries its own code type. The field is null after the no-argument
     * constructor.
     */
    private ErrorCodeEnum errorCode;

    /**
     * Error code enum
     */
    public enum ErrorCodeEnum
    {
        /** Size too long. */
        TOO_LONG(107),
        /** Incorrect format. */
        BAD_FORMAT(108),
        ;

        /**
         * 107 and 108 are the numbers free in ErrorCode's authentication range between 106 and
         * 109.
         */
        private ErrorCodeEnum(int value)
        {
            this.value = value;
        }

        /**
         * Returns the explicit number, not the ordinal.
         */
        public final int getValue()
        {
            return this.value;
        }

        private int value;
    };

    /**
     * Creates a blank exception
     */
    public InvalidChallengeException()
    {
        super();
    }

    /**
     * Creates an exception with the specified error code and blank message.
     * 
     * @param errorCode
     *            The error code of the exception.
     */
    public InvalidChallengeException(ErrorCodeEnum errorCode)
    {
        super();
        this.errorCode = errorCode;
    }

    /**
     * Creates an exception with the specified error code and message.
     * 
     * @param errorCode
     *            The error code of the exception.
     * @param message
     *            A description of the exception cause
     */
    public InvalidChallengeException(ErrorCodeEnum errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * @return Returns the errorCode.
     */
    public ErrorCodeEnum getErrorCode()
    {
        return errorCode;
    }

    /**
     * @param errorCodeEnum
     *            The errorCode to set.
     */
    public void setErrorCodeEnum(ErrorCodeEnum errorCodeEnum)
    {
        this.errorCode = errorCodeEnum;
    }
}
