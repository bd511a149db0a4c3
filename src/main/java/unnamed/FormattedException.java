package unnamed;

/**
 * A {@link WrappedException} with a varargs constructor taking a message format and its arguments.
 */
public class FormattedException extends WrappedException {

    /**
     * @param msgFormat message format
     * @param args      format arguments
     */
    public FormattedException(String msgFormat, Object... args) { super(msgFormat, args); }

}
