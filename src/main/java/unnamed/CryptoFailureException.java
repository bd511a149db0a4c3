package unnamed;

/**
 * Failure of an encryption or decryption, carrying its cause.
 */
public class CryptoFailureException extends Exception {
    public CryptoFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
