/*
 * Subtype of MessagingException with a no-argument and a message constructor, adding no state.
 */
package unnamed;

public class StateException extends MessagingException
{
    private static final long serialVersionUID = 7649991205183658089L;
    
    public StateException() {
        super();
    }
    public StateException(final String message) {
        super(message);
    }
}
