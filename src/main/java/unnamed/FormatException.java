/*
 * ChainedException subtype whose protected constructor forwards a message, its Cause, and the
 * original message and Cause unchanged to the superclass.
 */
package unnamed;

public class FormatException extends ChainedException {
    private static final long serialVersionUID = 2146314636913113935L;

    protected FormatException(String message, Cause type, final String originalMessage, Cause originalType) {
        super(message, type, originalMessage, originalType);
    }
}
