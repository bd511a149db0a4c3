/*
 * Unchecked exception, with or without a message.
 */
package unnamed;

public class ValidationException2 extends RuntimeException {
    public ValidationException2(){}

    public ValidationException2(final String message){
        super(message);
    }
}
