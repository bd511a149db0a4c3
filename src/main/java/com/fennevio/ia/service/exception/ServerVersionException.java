package com.fennevio.ia.service.exception;

/**
 * General version mismatch between client and server.
 */
public class ServerVersionException 
    extends RemoteException
{

    /**
     * Constructor
     */
    public ServerVersionException()
    {
        // As a RemoteException, the cause is locked as null. getMessage appends detail only if the
        // public detail field is set later, since these constructors never set it.
        super(errorCode);
    }

    /**
     * Constructor
     * @param clientVersion The version string of the client.
     * @param serverVersion The version string of the server.
     * @param message The error message.
     */
    public ServerVersionException(String clientVersion, String serverVersion, String message)
    {
        // Both version strings are stored as given and may be null.
        super(errorCode, message);
        this.setClientVersion(clientVersion);
        this.setServerVersion(serverVersion);
    }

    /**
     * Returns the client version string.
     * @return The client version string.
     */
    public String getClientVersion()
    {
        return clientVersion;
    }

    /**
     * Returns the server version string.
     * @return The server version string.
     */
    public String getServerVersion()
    {
        return serverVersion;
    }

    /** The error code */
    private static final ErrorCode errorCode = ErrorCode.ServerVersion;

    /** The client version string */
    private String clientVersion;
    
    /** The server version string */
    private String serverVersion;
    

    /**
     * Sets the client version string.
     * @param clientVersion The version string of the client.
     */
    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    /**
     * Sets the server version string.
     * @param serverVersion The version string of the server.
     */
    public void setServerVersion(String serverVersion)
    {
        this.serverVersion = serverVersion;
    }
}
