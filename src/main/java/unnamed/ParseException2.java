package unnamed;

/** The device fingerprint or a stored record did not parse as the token expects. */
public class ParseException2 extends CodedException2 {
    public ParseException2(String message) {
        this(0, null, message);
    }

    public ParseException2(int subErrorCode, Throwable cause, String message) {
        super(3000, subErrorCode, cause, message);
    }
}
