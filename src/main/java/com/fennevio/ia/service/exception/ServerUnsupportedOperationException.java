package com.fennevio.ia.service.exception;

/**
 * Exception indicating an unsupported operation.
 */
public class ServerUnsupportedOperationException
    extends BaseException
{

    /**
     * Constructor.
     */
    public ServerUnsupportedOperationException()
    {
        // Without an explicit code, this reports ServerUnsupportedOperation (304).
        super(errorCode);
    }

    /**
     * Constructor.
     * 
     * @param errorCode
     *            exception type
     */
    public ServerUnsupportedOperationException(ErrorCode errorCode)
    {
        // These constructors report the given code instead, so catching this class does not fix
        // the code.
        super(errorCode);
    }

    /**
     * Constructor.
     * 
     * @param errorCode
     *            exception type
     * @param message
     *            error description
     */
    public ServerUnsupportedOperationException(ErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     */
    public ServerUnsupportedOperationException(String message)
    {
        super(errorCode, message);
    }

    /** Error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.ServerUnsupportedOperation;
}
