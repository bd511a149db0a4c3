package com.fennevio.ia.service.exception;

/** Generic exception indicating the operation is not implemented. */
public class NotImplementedException
    extends BaseException
{


    /**
     * Constructor.
     */
    public NotImplementedException()
    {
        // Has no message, so getMessage returns null.
        super(ErrorCode.NotImplemented);
    }
}
