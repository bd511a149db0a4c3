/*
 * BaseException fixed to ErrorCode.ServerOperationFailed, built with or without a message.
 */
package com.fennevio.ia.service.exception;

/** Generic server operation failure. */
public class ServerOperationFailedException
    extends BaseException
{


    /**
     * Constructor.
     */
    public ServerOperationFailedException()
    {
        super(ErrorCode.ServerOperationFailed);
        // Setting the cause to null here makes any later initCause call throw
        // IllegalStateException.
        initCause(null);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     */
    public ServerOperationFailedException(String message)
    {
        super(ErrorCode.ServerOperationFailed, message);
    }
}
