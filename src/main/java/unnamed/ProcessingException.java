/*
 * Checked exception with three constructors: no arguments, a message, or a message and a cause.
 */
package unnamed;

public class ProcessingException extends Exception {

    public ProcessingException() {
        super();
    }

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
