package unnamed;

/**
 * Cipher text that does not decode (bad padding or a wrong block).
 */
public class InvalidCipherDataException extends SecurityFault {
    public InvalidCipherDataException(String message) {
        super(message);
    }
}
