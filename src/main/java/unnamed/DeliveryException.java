package unnamed;

/**
 * A message could not be handled or sent. Further failures of the same attempt are chained on.
 */
public class DeliveryException extends Exception {
    private Exception next;

    public DeliveryException() {
    }

    public DeliveryException(String message) {
        super(message);
    }

    public DeliveryException(String message, Exception cause) {
        super(message, cause);
    }

    /** Adds e at the end of the chain. */
    public synchronized boolean chain(Exception e) {
        DeliveryException last = this;
        while (last.next instanceof DeliveryException) {
            last = (DeliveryException) last.next;
        }
        if (last.next != null) {
            return false;
        }
        last.next = e;
        return true;
    }

    public Exception getNext() {
        return next;
    }
}
