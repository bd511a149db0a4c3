package unnamed;

/**
 * A key store failure (algorithm, certificate, key store or entry) wrapped with a message.
 */
public class CryptoWrapperException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CryptoWrapperException(Throwable cause, String message) {
        super(message, cause);
    }
}
