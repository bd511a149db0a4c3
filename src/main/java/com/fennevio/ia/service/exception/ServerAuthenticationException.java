package com.fennevio.ia.service.exception;

/**
 * Exception indicating an authentication error on the server side. This
 * exception inherits from authentication exception so that it can be handled
 * in the same code path as other authentication failures.
 */
public class ServerAuthenticationException
    extends AuthenticationException
{

    public ServerAuthenticationException()
    {
        // Passes its own code, so getErrorCode returns ServerAuthentication (300) instead of
        // Authentication. Remaining tries stay -1.
        super(errorCode);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            error description
     */
    public ServerAuthenticationException(String message)
    {
        super(errorCode, message);
    }

    /** Error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.ServerAuthentication;
}
