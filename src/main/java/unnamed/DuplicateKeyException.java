package unnamed;

/**
 * A payment code that holds the same id twice.
 */
public class DuplicateKeyException extends ValidationException {
    public DuplicateKeyException(Integer key, String value) {
        super(10, "Duplicate entry " + key + ": " + value);
    }
}
