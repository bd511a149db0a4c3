package unnamed;

/** An error of the token SDK with its category and code. */
public class CodeException extends CodedException2 {
    public CodeException(int errorCode, int subErrorCode, String format, Object... args) {
        super(errorCode, subErrorCode, format, args);
    }
}
