package unnamed;

/**
 * A status that was not checked before it was used.
 */
public class UncheckedStatusException extends RuntimeException {
    public UncheckedStatusException() {
    }
}
