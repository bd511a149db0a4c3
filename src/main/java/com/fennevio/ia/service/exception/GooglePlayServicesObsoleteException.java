package com.fennevio.ia.service.exception;

/**
 * Represents a Google Play Services exception.
 */
public class GooglePlayServicesObsoleteException 
    extends BaseException
{

    public GooglePlayServicesObsoleteException()
    {
        super(errorCode);
        // -1 marks that no native Google Play Services code was supplied.
        this.nativeErrorCode = -1;
    }

    public GooglePlayServicesObsoleteException(Throwable cause)
    {
        // The message comes from cause.toString() when the cause is not null. The no-argument
        // constructor leaves it null.
        super(errorCode, cause);
        this.nativeErrorCode = -1;
    }

    public GooglePlayServicesObsoleteException(Throwable cause, int nativeErrorCode)
    {
        super(errorCode, cause);
        this.nativeErrorCode = nativeErrorCode;
    }
    
    /**
     * Returns the native, Google Play Services error code.
     * 
     * @return Google Play Services error code.
     */
    public int getNativeErrorCode()
    {
        return nativeErrorCode;
    }

    /** Error code for this exception. */
    private static final ErrorCode errorCode = ErrorCode.GooglePlayServicesObsolete;
    
    private int nativeErrorCode;
}
