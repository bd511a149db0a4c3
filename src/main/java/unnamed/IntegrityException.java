package unnamed;

/** A provisioned envelope whose integrity tag does not match. */
public class IntegrityException extends RuntimeException {
    public IntegrityException(String message) {
        super(message);
    }
}
