/*
 * TransactionException for authentication failures, defaulting to ErrorCode.Authentication and
 * optionally carrying a count of remaining tries.
 */
package com.fennevio.ia.service.exception;

/**
 * Base class for authentication failures.
 */
public class AuthenticationException
    extends TransactionException
{

    private static final ErrorCode errorCode = ErrorCode.Authentication;

    public AuthenticationException()
    {
        super(errorCode);
    }

    /**
     * Lets callers such as ServerAuthenticationException pick a more specific code while keeping
     * this type.
     */
    public AuthenticationException(ErrorCode errorCode)
    {
        super(errorCode);
    }

    public AuthenticationException(ErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    public AuthenticationException(String message)
    {
        super(errorCode, message);
    }

    public AuthenticationException(String message, int remainingTries)
    {
        super(errorCode, message);
        this.setRemainingTries(remainingTries);
    }

    public int getRemainingTries()
    {
        return remainingTries;
    }

    public void setRemainingTries(int remainingTries)
    {
        this.remainingTries = remainingTries;
    }

    /**
     * Stays -1 unless the (message, remainingTries) constructor or setRemainingTries sets it.
     */
    private int remainingTries = -1;
}
