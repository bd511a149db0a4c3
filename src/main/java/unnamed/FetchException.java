package unnamed;

/** Provisioning could not fetch the token from the server; the cause tells why (e.g. UnknownHostException). */
public class FetchException extends CodedException2 {
    public FetchException(String message, Throwable cause) {
        super(5000, 0, cause, message);
    }
}
