package unnamed;

/**
 * A failure of a message operation.
 */
public class s76 extends DeliveryException {
    public s76() {
    }

    public s76(String message) {
        super(message);
    }

    public s76(String message, Exception cause) {
        super(message, cause);
    }
}
