package unnamed;

/**
 * Signalled when a value is due and the subscriber has not requested it.
 */
public final class MissingBackpressureException extends RuntimeException {
    private static final long serialVersionUID = 8517344746016032542L;

    public MissingBackpressureException(String message) {
        super(message);
    }
}
