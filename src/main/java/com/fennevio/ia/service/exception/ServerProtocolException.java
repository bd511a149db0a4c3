package com.fennevio.ia.service.exception;

/**
 * The communication protocol does not match the server.
 */
public class ServerProtocolException
    extends BaseException
{
    /**
     * Constructor.
     */
    public ServerProtocolException()
    {
        // A BaseException with ServerProtocol (302). Unlike ServerVersionException, it is not a
        // RemoteException.
        super(errorCode);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     */
    public ServerProtocolException(String message)
    {
        super(errorCode, message);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     * @param cause
     *            nested exception
     */
    public ServerProtocolException(String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }

    /** Error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.ServerProtocol;
}
