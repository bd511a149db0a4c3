package unnamed;

/**
 * Data that could not be decoded or decrypted.
 */
public class DecryptionException extends RuntimeException {
    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
