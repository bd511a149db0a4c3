package com.fennevio.ia.service.exception;

/**
 * getValue returns the explicit number, not the ordinal, so reordering entries is harmless but
 * changing a number changes what callers receive. The numbers are grouped as 0-6 general, 100-110
 * authentication, 200-207 device, 300-305 server and 1000-1001 transaction. 107 and 108 belong to
 * InvalidChallengeException.ErrorCodeEnum.
 */
public enum ErrorCode
{
    /** Generic system error. Use only as a last resort. */
    Internal(0),
    /** Operation is not implemented. */
    NotImplemented(1),
    /** The argument passed to the operation is not valid. */
    InvalidArgument(3),
    /** Cryptographic key generation failure. */
    KeyGenerationFailure(4),
    /** Protection policy failure. */
    ProtectionPolicyFailure(5),
    /** Secure data failure. */
    SecureDataFailure(6),

    /** Base class for authentication failures. */
    Authentication(100),
    /** Authentication failed due to bad credentials. */
    InvalidPassword(101),
    /** Authentication failed because the credentials expired. */
    CredentialsExpired(102),
    /** Authentication failed because the password expired. */
    PasswordExpired(103),
    /** Password cannot yet be updated. */
    PasswordNotYetUpdatable(104),
    /** The password was omitted from the transaction context. */
    PasswordRequired(105),
    /**
     * The credentials that ought to be used in the transaction exist but have
     * been lost.
     */
    LostCredentials(106),
    /** The user cancelled password entry. */
    PasswordCancelled(109),
    /**
     * The application/user password did not contain a serial number and
     * authentication failed.
     */
    SerialNumberRequired(110),

    /** The operation is not supported on this device. */
    UnsupportedDevice(200),
    /** Authentication failed due to unsafe devices. */
    UnsafeDevice(201),
    /** Authentication requires fingerprint enrollment. */
    FingerprintNotEnrolled(202),
    /** Authentication requires fingerprint authentication. */
    FingerprintAuthenticationRequired(204),
    /** Authentication failed due to Google Play Services not installed or obsolete. */
    GooglePlayServicesObsolete(206),
    /** Authentication failure due to biometric authentication being disabled. */
    BiometricAuthenticationNotEnabled(207),
    
    /** Generic authentication error returned from the server. */
    ServerAuthentication(300),
    /** Version mismatch between client and server. */
    ServerVersion(301),
    /** Protocol mismatch between client and server. */
    ServerProtocol(302),
    /** Remote error. */
    Remote(303),
    /** Unsupported operation. */
    ServerUnsupportedOperation(304),
    /** Generic server failure. Use only as a last resort. */
    ServerOperationFailed(305),

    /** Operation failed because transaction expired. */
    TransactionExpired(1000),
    /** Operation failed because transaction container was invalid. */
    TransactionContainerInvalid(1001),
    /**
     * The lone semicolon ends the constant list, so every constant can keep a trailing comma.
     */
    ;

    private ErrorCode(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return this.value;
    }

    private int value;
}
