/*
 * Checked exception that carries a message together with its cause.
 */
package unnamed;

public class ProcessingException4 extends Exception {
    public ProcessingException4(String message, Throwable cause) {
        super(message, cause);
    }
}
