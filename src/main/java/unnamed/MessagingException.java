package unnamed;

/**
 * A failure of a message operation.
 */
public class MessagingException extends DeliveryException {
    public MessagingException() {
    }

    public MessagingException(String message) {
        super(message);
    }
}
