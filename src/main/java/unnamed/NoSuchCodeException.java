package unnamed;

/** A token policy mode no handling is written for. */
public class NoSuchCodeException extends IllegalStateException {
    public NoSuchCodeException() {
        super();
    }
}
