package unnamed;

/**
 * A mail store or folder could not be reached.
 */
public class MailAccessException extends DeliveryException {
    public MailAccessException(String message) {
        super(message);
    }
}
