package unnamed;

/**
 * A security operation failed.
 */
public class GeneralSecurityFailure extends Exception {

    private static final long serialVersionUID = 1L;

    public GeneralSecurityFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
