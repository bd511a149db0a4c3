package com.fennevio.ia.service.exception;

/**
 * Represents an exception that occurs when operations are requested on a
 * non-supported device.
 */
public class UnsupportedDeviceException
    extends TransactionException
{


    public UnsupportedDeviceException()
    {
        // A TransactionException with UnsupportedDevice (200), unlike UnsafeDeviceException and
        // the fingerprint exceptions, which extend BaseException.
        super(errorCode);
    }

    /**
     * Creates an exception with the specified message.
     * 
     * @param message
     *            The description of the cause for the exception
     */
    public UnsupportedDeviceException(String message)
    {
        super(errorCode, message);
    }

    private static final ErrorCode errorCode = ErrorCode.UnsupportedDevice;
}
