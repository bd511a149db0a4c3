package unnamed;

/**
 * The secure store could not be reached.
 */
public class StoreAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public StoreAccessException(String message) {
        super(message);
    }
}
