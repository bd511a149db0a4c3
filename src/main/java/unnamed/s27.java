package unnamed;

/**
 * Malformed JSON text, as h35 reports it.
 */
public class s27 extends ParseException3 {
    public s27(ParseException3 cause) {
        super(cause.getPosition(), cause.getErrorType(), cause.getUnexpectedObject());
        initCause(cause);
    }
}
