/*
 * Unchecked IllegalStateException that keeps its cause in its own field, which getCause returns.
 */
package unnamed;

public class CauseWrapperException extends IllegalStateException {

    private Throwable cause;

    CauseWrapperException(String message, Throwable t) {
        super(message);
        cause = t;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
